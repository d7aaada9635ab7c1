/*
 * Checkbox handler that clears the terms error and stores the new checked state.
 */
package app.email

internal class TermsCheckedHandler(
    private val viewModel: CompleteEmailViewModel
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        viewModel.termsError.value = false
        viewModel.termsAccepted.value = isChecked
    }
}
