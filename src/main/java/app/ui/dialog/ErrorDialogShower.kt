/*
 * Abstraction for showing an error dialog, in which every argument is optional and defaults to
 * null.
 */
package app.ui.dialog

interface ErrorDialogShower {
    fun show(
        title: String? = null,
        message: String? = null,
        listener: ErrorDialogListener? = null,
        confirmText: String? = null,
        cancelText: String? = null,
        retryEnabled: Boolean? = null
    )
}
