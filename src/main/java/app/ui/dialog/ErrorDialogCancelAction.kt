/*
 * Cancel callback for the panel: it dismisses the dialog, then notifies the listener if one is
 * set.
 */
package app.ui.dialog

internal class ErrorDialogCancelAction(private val dialog: ErrorDialog) : Function0<Unit> {
    override operator fun invoke() {
        dialog.dismiss()
        dialog.listener?.onDismiss()
    }
}
