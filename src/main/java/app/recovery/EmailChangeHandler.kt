/*
 * Clears the validation error and its message, then stores the typed text as the email.
 */
package app.recovery

class EmailChangeHandler(private val viewModel: RecoveryEmailViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.emailError.value = false
        viewModel.emailErrorMessage.value = ""
        viewModel.email.value = value
    }
}
