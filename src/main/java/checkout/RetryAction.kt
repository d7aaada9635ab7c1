/*
 * Invokes the view model's onClose, which CheckoutFragment sets to navBack.
 */
package checkout

internal class RetryAction(private val viewModel: CheckoutViewModel) : () -> Unit {
    override fun invoke() = viewModel.onClose()
}
