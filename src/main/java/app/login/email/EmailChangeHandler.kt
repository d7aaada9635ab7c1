/*
 * Stores each edit of the email text in the view model and clears any error being shown.
 */
package app.login.email

class EmailChangeHandler(private val viewModel: LoginEmailViewModel) : (String) -> Unit {
    override fun invoke(newInput: String) {
        viewModel.errorVisible.value = false
        viewModel.errorMessage.value = ""
        viewModel.emailInput.value = newInput
    }
}
