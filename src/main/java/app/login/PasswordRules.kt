package app.login

object PasswordRules {
    /**
     * Each entry pairs a text key with a regex. The letter rule needs one lowercase and one
     * uppercase letter.
     */
    val rules: List<PasswordHelper> = listOf(
        PasswordHelper(
            "password_tooltip_letter_label_validation",
            "(?=.*[a-z])(?=.*?[A-Z]).*"
        ),
        PasswordHelper(
            "password_tooltip_number_label_validation",
            "(?=.*[0-9])"
        ),
        PasswordHelper(
            "password_tooltip_length_label_validation",
            // Anchored at both ends: find() would otherwise accept the last 16 characters of a
            // longer password.
            "^\\S{8,16}$"
        ),
        PasswordHelper(
            "password_tooltip_specialCharacters_label_validation",
            "[^A-Za-z0-9]",
            true
        )
    )
}
