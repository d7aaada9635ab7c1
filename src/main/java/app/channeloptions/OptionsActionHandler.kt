/*
 * Responds to PIN dialog events for the channel options screen. Once the PIN is accepted, it
 * starts the channel unlock in the view model's scope. On success it reports the verified PIN to
 * the screen with the current channel info. On failure it hides the loading dialog.
 */
package app.channeloptions

import androidx.lifecycle.viewModelScope
import app.ralvonor.PelnoDexListener
import app.ui.dialog.LoadingDialog
import kotlinx.coroutines.launch

class OptionsActionHandler(private val screen: ChannelOptionsDialogFragment) : PelnoDexListener {

    override fun onPinAccepted() {
        val viewModel = screen.viewModel
        viewModel.viewModelScope.launch {
            UnlockChannelCoroutine(
                viewModel,
                successAction = { screen.onPinVerified(false, screen.getChannelInfo()) },
                errorHandler = {
                    LoadingDialog.Companion.hideLoading(screen.parentFragmentManager)
                },
            )()
        }
    }

    /**
     * A rejected PIN or a dismissed dialog sets off no action here.
     */
    override fun onPinRejected() {}
    override fun onDismissRequested() {}
}
