/*
 * Runs on each text edit: it hides the error and empties its message, then stores the new text,
 * which also updates emailValid.
 */
package app.onboarding.email

class EmailChangeHandler(
    private val viewModel: RegisterEmailViewModel
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.isErrorVisible.value = false
        viewModel.errorMessage.value = ""
        viewModel.email.value = text
    }
}
