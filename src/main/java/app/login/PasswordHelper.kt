/*
 * Checks one password rule: the regex found anywhere in a non-empty input passes, and notMatch
 * inverts that result.
 */
package app.login

import java.util.regex.Pattern

data class PasswordHelper(
    val label: String,  // la clave de localización
    val pattern: String,
    val notMatch: Boolean = false
) {
    fun matches(input: String): Boolean {
        if (input.isEmpty()) return false
        val matches = Pattern.compile(pattern).matcher(input).find()
        return if (notMatch) !matches else matches
    }
}
