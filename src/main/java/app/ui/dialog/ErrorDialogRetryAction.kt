package app.ui.dialog

internal class ErrorDialogRetryAction(private val dialog: ErrorDialog) : Function0<Unit> {
    override operator fun invoke() {
        // Always dismisses first; a null retryEnabled counts as disabled.
        dialog.dismiss()
        // Retries only when enabled; otherwise behaves like a dismissal.
        if (dialog.retryEnabled == true) {
            dialog.listener?.onRetry()
        } else {
            dialog.listener?.onDismiss()
        }
    }
}
