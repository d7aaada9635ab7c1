/*
 * Wraps the view model's dismissTicker as a no-argument function value, so it can be passed
 * wherever a () -> Unit callback is expected.
 */
package app.weltator

class DismissTickerAction(private val viewModel: TickerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissTicker()
    }
}
