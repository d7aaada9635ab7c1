/*
 * Closes the given dialog fragment when invoked, leaving the app running.
 */
package app.closedialog

class DismissAction(private val fragment: CloseAppDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.dismiss()
    }
}
