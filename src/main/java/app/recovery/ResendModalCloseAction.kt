/*
 * Dismisses the resend dialog by clearing the view model's dialog flag.
 */
package app.recovery

class ResendModalCloseAction(private val viewModel: RecoveryEmailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showDialog.value = false
    }
}
