/*
 * Handles each password edit: it clears the rules error and the error message, then stores the new
 * value.
 */
package app.onboarding.password

class EmailChangedHandler(private val viewModel: CompletePasswordViewModel) : (String) -> Unit {

    override fun invoke(value: String) {
        viewModel.showRulesError.value = false
        viewModel.errorMessage.value = ""
        viewModel.password.value = value
    }
}
