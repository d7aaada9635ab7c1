/*
 * Callback that closes the mini EPG list if it is showing, then opens the stored program's options
 * with the stored restart flag.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import app.content.Event

class HideMiniEpgAndPlay(
    private val activity: TVPlayerActivity,
    private val program: Event,
    private val restart: Boolean
) :
    () -> Unit {

    override fun invoke() {
        if (activity.miniEPG?.isListVisible == true) {
            activity.miniEPG!!.updateListForPip(false)
        }
        activity.showProgramOptions(program, restart)
    }
}
