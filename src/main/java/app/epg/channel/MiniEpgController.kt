/*
 * Controls a mini guide overlay hosted in a ComposeView: it draws the content, loads the lineup,
 * and hides the view after a delay read from session metadata. Visibility callbacks restart or
 * cancel a single Handler-posted hide task, and each restart pushes the deadline forward.
 * setVisible keeps the view's visibility and the view model's refresh flag in step. The hide task
 * also reports the last chosen event with the current channel, and setChannel copies the channel's
 * ids into the view model.
 */
package app.epg.channel

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.config2.SessionRepository
import app.content.ChannelData
import app.content.Event
import channel.EPGChannels
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import org.json.JSONObject
import tvplayer.EPGViewModel

class MiniEpgController(
    val context: Context,
    @JvmField var channel: ChannelData,
    private var composeView: ComposeView,
    val viewModel: EPGViewModel,
    val onChannelEvent: (ChannelData, Event) -> Unit,
    val onLimitScroll: () -> Unit
) : VisibilityListener {

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * controller.
     */
    private val handler = Handler()
    // Seconds from the region's metadata entry (or "default"), 5 when missing or unreadable
    private val autoHideDelayMillis = SessionRepository.instance.let { session ->
        val sdk = session.sdk
        val stationName = session.country
        runCatching { sdk.getMetadata() }.getOrNull()?.let { metadata ->
            try {
                val vastMetadataJson = metadata.miniEpgAutoHideSeconds
                val baseJsonObject = JSONObject(vastMetadataJson)
                // An object keyed by the session country wins, and "default" is used only when
                // there is no such object.
                val stationJsonObject = if (baseJsonObject.optJSONObject(stationName) != null) {
                    baseJsonObject.optJSONObject(stationName)
                } else {
                    baseJsonObject.optJSONObject("default")
                }
                // A missing object, or one without a readable "time", gives 5. A "time" of 8
                // becomes 8000 ms.
                stationJsonObject?.optLong("time", 5) ?: 5
            } catch (ex: Exception) {
                5
            }
        } ?: 5
    } * 1000


    /**
     * Read by the hide task: when it is set, the hide also passes it with the current channel to
     * onChannelEvent.
     */
    var lastEvent: Event? = null

    // The overlay draws the guide's channels; their lineup and events are loaded here.
    init {
        // The controller is passed as both arguments, so it supplies the content's view model and
        // callbacks and also receives the content's visibility calls.
        composeView.setContent { EpgRowContentLambda(this, this)() }
        viewModel.loadLineUp()
    }

    override fun restartAutoHide() {
        // Removing first keeps at most one hide pending, so each call restarts the full delay
        // instead of queuing another hide.
        handler.removeCallbacks(autoHideTask)
        handler.postDelayed(autoHideTask, autoHideDelayMillis.toLong())
    }

    override fun onDismiss() {
        cancelAutoHide()
    }

    /**
     * Shown: it hides after the delay unless a key restarts it.
     */
    override fun onVisible() {
        restartAutoHide()
    }

    /**
     * Loading: it does not hide until the channels are drawn again.
     */
    override fun onHidden() {
        cancelAutoHide()
    }

    /**
     * Mirrors the refresh flag that setVisible writes.
     */
    val isListVisible: Boolean
        get() = viewModel.refreshLiveData.value as Boolean

    fun cancelAutoHide() {
        handler.removeCallbacks(autoHideTask)
    }

    private val autoHideTask = Runnable {
        // The view is hidden whether or not an event was chosen, and with one, onChannelEvent runs
        // after the view is hidden.
        setVisible(false)
        if (lastEvent != null) {
            onChannelEvent(channel, lastEvent!!)
            setVisible(false)
        } else {
            setVisible(false)
        }
    }

    private val showListTask = Runnable {
        setVisible(true)
    }

    fun updateListForPip(isChannelChange: Boolean) {
        // Because || stops early, the context is cast to TVPlayerActivity only when
        // isChannelChange is true. A call that is not a channel change, or one made in
        // picture-in-picture mode, hides the list after 200 ms.
        if (!isChannelChange || (context as TVPlayerActivity).isInPictureInPictureMode){
            cancelAutoHide()
            handler.postDelayed(autoHideTask, 200)
            return
        }
        if (viewModel.channelsLiveData.value?.channels != null) {
            val currentGroup = viewModel.channelsLiveData.value!!.channels!!
            viewModel.applyReminders(currentGroup)
            // Wrapping a copy of the list in a new EPGChannels gives observers a new value once
            // reminders have been applied.
            val newList = currentGroup.toList()
            viewModel.channelsLiveData.value = EPGChannels(newList)

        }
        // Only a pending hide is cancelled here, and the list is shown again 200 ms later.
        cancelAutoHide()
        handler.postDelayed(showListTask, 200)
    }


    fun setVisible(visible: Boolean) {
        composeView.visibility = if (visible) View.VISIBLE else View.GONE
        viewModel.refreshLiveData.value = visible
    }

    fun setChannel(newChannel: ChannelData) {
        channel = newChannel
        // The group id, not a list position, is stored and then sent to the view model as text;
        // for example, group 4 becomes "4".
        currentChannelIndex = channel.groupId
        viewModel.currentChannelId = channel.channelId
        viewModel.currentGroupId = currentChannelIndex.toString()
    }

    /**
     * Starts from the constructor's channel and is replaced on each setChannel.
     */
    private var currentChannelIndex = channel.groupId
}
