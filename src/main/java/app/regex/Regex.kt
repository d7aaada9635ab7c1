/*
 * Wraps a Pattern compiled once at construction; matches is true only when the whole input matches
 * it.
 */
package app.regex

import java.io.Serializable
import java.util.regex.Pattern

public class Regex(pattern: String) : Serializable {
    @JvmField
    val nativePattern: Pattern = Pattern.compile(pattern)

    public fun matches(input: CharSequence): Boolean {
        return nativePattern.matcher(input).matches()
    }

    override fun toString(): String = nativePattern.toString()
}
