/*
 * Calls the view model's onClose, which CheckoutFragment points at navBack.
 */
package checkout

internal class ShowLoadingAction(private val viewModel: CheckoutViewModel) : () -> Unit {
    override fun invoke() = viewModel.onClose()
}
