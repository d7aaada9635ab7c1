/*
 * Handles a PIN error key, where only "error_pin_channel_disabled" opens the activation PIN
 * dialog; accepting that dialog reloads the fragment's channels. Every key, that one included,
 * hides the loading dialog afterward.
 */
package app.channeloptions

import app.ralvonor.ActivatePinDialogFragment
import app.ui.dialog.LoadingDialog
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class PinErrorHandler(private val viewModel: ChannelOptionsDialogFragment) : (String) -> Unit {
    override fun invoke(aKey: String) {
        if (aKey == "error_pin_channel_disabled") {
            val activatePinDialog = ActivatePinDialogFragment(
                ChannelPelnoDexListener(viewModel)
            )
            // Set before show so the dialog holds the activity's manager.
            activatePinDialog.fragmentManager = (viewModel.context as TVPlayerActivity).supportFragmentManager
            activatePinDialog.show((viewModel.context as TVPlayerActivity).supportFragmentManager, "control_pin")
        }
        LoadingDialog.hideLoading(viewModel.getParentFragmentManager())
    }
}
