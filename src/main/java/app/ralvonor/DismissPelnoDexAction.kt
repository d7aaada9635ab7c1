package app.ralvonor

/**
 * Close action: notifies callbacks first, then calls O0(false, false).
 */
class DismissPelnoDexAction(private val viewModel: PelnoDexDialogFragment) : Function0<Unit> {
    override fun invoke() {
        viewModel.callbacks?.onDismissRequested()
        viewModel.O0(false, false)
    }
}
