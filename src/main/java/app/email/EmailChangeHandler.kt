/*
 * Email input handler that clears any shown error before storing the new text.
 */
package app.email

internal class EmailChangeHandler(
    private val viewModel: CompleteEmailViewModel
) : (String) -> Unit {
    override fun invoke(data: String) {
        viewModel.emailError.value = false
        viewModel.emailErrorText.value = ""
        viewModel.email.value = data
    }
}
