/*
 * Reloads the fragment's available channels once the PIN is accepted; rejection and dismissal do
 * nothing.
 */
package app.channeloptions

import android.util.Log

class ChannelPelnoDexListener(private val viewModel: ChannelOptionsDialogFragment): app.ralvonor.PelnoDexListener {
    override fun onPinAccepted() {
        Log.d("activePinDialog", "onPelnoDexSuccess")
        viewModel.loadAvailableChannels()
    }

    override fun onPinRejected() {
    }

    override fun onDismissRequested() {
    }
}
