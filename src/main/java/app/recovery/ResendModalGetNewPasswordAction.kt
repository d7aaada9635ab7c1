/*
 * Also only hides the resend dialog; it sends no new request.
 */
package app.recovery

class ResendModalGetNewPasswordAction(private val viewModel: RecoveryEmailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showDialog.value = false
    }
}
