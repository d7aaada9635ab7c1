/*
 * Callback that sends media metadata to the picture-in-picture helper's media session and does
 * nothing while there is no session.
 */
package tv.player.callbacks

import android.media.MediaMetadata
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

// Media metadata
class SetMediaMetadata(
    private val activity: TVPlayerActivity
) :
    (MediaMetadata) -> Unit {

    override fun invoke(metadata: MediaMetadata) {
        activity.pipModeHelper.mediaSession?.setMetadata(metadata)
    }
}
