/*
 * Callback that asks the player activity to show the full EPG.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

// Show full Epg callback
class ShowFullEpgRef(
    private val activity: TVPlayerActivity
) : () -> Unit {

    override fun invoke() {
        activity.showFullEpg()
    }
}
