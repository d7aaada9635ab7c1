package reminder

import api.ContentApi
import app.config2.SessionRepository
import app.reminder.ReminderData
import app.reminder.ReminderList
import channel.Channel
import channel.Channels
import channel.PaywayLinealChannel
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.reminder.TvReminderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The reminders as last loaded, and the channel group and pay-way channel that a tune from a
 * reminder waits for. The requests go through host, built on first use with the application
 * context.
 */
class ReminderState {
    val host: TvReminderViewModel by lazy { TvReminderViewModel(ClaroApplication.appContext!!, this) }
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Null until a reminder list has been loaded.
     */
    var reminderList: ReminderList? = null
    var channelGroup: Channel? = null
    var payWayChannel: PaywayLinealChannel? = null
    var groupReady = false
    var payWayReady = false

    fun update(list: ReminderList) {
        reminderList = list
    }

    fun requestReminders(onResult: (List<ReminderData>) -> Unit) {
        scope.launch { ReminderListRequestJob(host, onResult).run() }
    }

    fun deleteReminder(reminderId: String, onDeleted: () -> Unit) {
        scope.launch { DeleteReminderJob(host, reminderId, onDeleted).run() }
    }

    /**
     * Looks the group up in the lineup. Either way groupReady is set; a group not in the lineup
     * leaves channelGroup as it was.
     */
    fun reminderGroupSubscription(groupId: String, onReady: () -> Unit, onError: () -> Unit) {
        scope.launch {
            host.contentApi.fetchRecommendations(lineUpParams(), object : ContentApi.DownloadCallback {
                override fun onDownload(result: Channels) {
                    // Throws if groupId is not numeric.
                    result.channels.firstOrNull { it.groupId == groupId.toInt() }?.let { channelGroup = it }
                    groupReady = true
                    onReady()
                }

                override fun onError(message: String) {
                    groupReady = true
                    onError()
                }
            })
        }
    }

    /**
     * Looks the group's pay-way entry up in the user's channel list; payWayReady is set either way.
     */
    fun reminderPurchaseRequest(groupId: String, onReady: () -> Unit, onError: () -> Unit) {
        scope.launch {
            host.contentApi.fetchChannelList(emptyMap(), object : ContentApi.EpisodeCallback {
                override fun onEpisodes(result: Map<Int, PaywayLinealChannel>) {
                    payWayChannel = result[groupId.toInt()]
                    payWayReady = true
                    onReady()
                }

                override fun onError(message: String) {
                    payWayReady = true
                    onError()
                }
            })
        }
    }

    // The session params are added by the request itself; the lineup also takes the first node.
    private fun lineUpParams(): Map<String, String> {
        val nodeId = SessionRepository.getInstance().settings?.nodes?.firstOrNull()?.nodeId
        return if (nodeId != null) mapOf("node_id" to nodeId) else emptyMap()
    }
}
