/*
 * Callback that SuspendedAccountDialogFragment calls on its host activity each time the dialog is
 * created.
 */
package app.suspended

interface OnSuspendedListener {
    fun onSuspended()
}
