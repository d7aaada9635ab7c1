/*
 * Reports the PIN as verified with the fragment's channel info, then switches the TV player to
 * aChannelNumber, but only when aIsBlock is true.
 */
package app.channeloptions

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class BlockChannelAndTuneFunction(
    private val receiver: ChannelOptionsDialogFragment
) : (Int, Boolean) -> Unit {
    override operator fun invoke(aChannelNumber: Int, aIsBlock: Boolean) {
        receiver.onPinVerified(true, receiver.getChannelInfo())
        if (aIsBlock) {
            (receiver.context as TVPlayerActivity).tvViewModel.switchToChannelNumber(
                aChannelNumber
            )
        }
    }
}
