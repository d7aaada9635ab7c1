/*
 * Callback that forwards the received event to the activity's channel event options display.
 */
package tv.player.callbacks

import app.content.Event
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

internal class PlayerStateRefresher(
    private val activity: TVPlayerActivity
) : (Event) -> Unit {
    override fun invoke(event: Event): Unit = activity.showChannelEventOptions(event)

}
