package app.login

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The password rules the sign-up and complete-account screens check before sending a password:
 * upper and lower case letters, a digit, 8 to 16 characters, nothing but letters and digits.
 */
class PasswordRulesTest {
    private fun broken(password: String) =
        PasswordRules.rules.filterNot { it.matches(password) }.map { it.label }

    @Test
    fun aPasswordMeetingEveryRulePasses() {
        assertEquals(emptyList<String>(), broken("Secret123"))
    }

    @Test
    fun eachRuleRefusesWhatItNames() {
        assertEquals(listOf("password_tooltip_letter_label_validation"), broken("secret123"))
        assertEquals(listOf("password_tooltip_number_label_validation"), broken("SecretWord"))
        assertEquals(listOf("password_tooltip_length_label_validation"), broken("Sec12"))
        assertEquals(listOf("password_tooltip_length_label_validation"), broken("Secret1234567890X"))
        assertEquals(listOf("password_tooltip_specialCharacters_label_validation"), broken("Secret_123"))
    }
}
