/*
 * Checkbox handler that clears the terms error on every change and then stores the new checked
 * state.
 */
package app.onboarding.email

class TermsCheckedHandler(
    private val viewModel: RegisterEmailViewModel
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.isTermsErrorVisible.value = false
        viewModel.termsChecked.value = checked
    }
}
