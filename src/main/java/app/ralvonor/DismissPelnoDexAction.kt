package app.ralvonor

/**
 * Close action: notifies callbacks first, then calls dismiss().
 */
class DismissPelnoDexAction(private val viewModel: PelnoDexDialogFragment) : Function0<Unit> {
    override fun invoke() {
        viewModel.callbacks?.onDismissRequested()
        viewModel.dismiss()
    }
}
