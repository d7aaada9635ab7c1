/*
 * Callbacks that run after the error dialog has dismissed itself, for retry or cancel.
 */
package app.ui.dialog

interface ErrorDialogListener {
    fun onRetry()
    fun onDismiss()
}
