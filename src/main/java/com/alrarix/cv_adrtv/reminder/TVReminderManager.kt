/*
 * Keeps one shared reminder manager that turns each reminder into an exact wake-up alarm, and
 * shows the reminder on screen when that alarm goes off. `scheduleAlarm` registers a broadcast
 * keyed by the numeric reminder id and records the id in `alarmIds`. `ReminderAlarmReceiver` later
 * looks that id up in `cachedReminders`, shows either an inline view or a dialog, and deletes the
 * reminder five seconds later. Choosing to tune runs `openChannel`, which either switches channel
 * in place or asks `reminderState` for group and purchase data, then opens the TV player.
 * `context` must be assigned before any alarm method runs.
 */
package com.alrarix.cv_adrtv.reminder

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import app.reminderdialog.ReminderDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.dialog.LoadingDialog
import app.reminder.ReminderData
import app.session2.PipManager
import reminder.ReminderListSyncAction
import reminder.ReminderState
import tv.player.callbacks.HideReminderView
import tv.player.callbacks.RestartTimerRef2
import core.Utils
import app.vodplayer.ContinuePlaybackReference
import app.vodplayer.HideReminderLambda

class TVReminderManager {
    /**
     * Created on first use by `getAlarmManager`, so `context` only has to be set before the first
     * alarm call.
     */
    private var alarmManager: AlarmManager? = null
    var pendingTune: Boolean = false
    // Set by NavigationActivity once the first signed-in start has loaded the reminders.
    var isInitialized = false
    val defaultReminderTimeoutOffsetMinutes = 10
    /**
     * Read only once, when `alarmOffsetMillis` is first set; changing it later does not move the
     * offset.
     */
    var reminderTimeoutOffsetMinutes = 0

    // How long before the event the alarm fires
    var alarmOffsetMillis =
        (if (reminderTimeoutOffsetMinutes > 0) reminderTimeoutOffsetMinutes else defaultReminderTimeoutOffsetMinutes) * 60 * 1000.toLong()
    // TvReminderManagerInitJob reloads the reminders while this is set, once per pollInterval (the
    // alarm offset).
    var running = false
    /**
     * A getter, so it follows any later assignment to `alarmOffsetMillis`.
     */
    val pollInterval: Long get() = alarmOffsetMillis
    lateinit var context: Context
    /**
     * The receiver searches only this list, so an alarm whose id is missing here shows nothing.
     */
    var cachedReminders: MutableList<ReminderData> = mutableListOf()
    /**
     * May hold the same id twice if one reminder is scheduled twice; each removal drops only the
     * first match.
     */
    var alarmIds = mutableListOf<String>()
    private val reminderState = ReminderState()
    private fun getAlarmManager(): AlarmManager {
        if (alarmManager == null) {
            alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }
        return alarmManager!!
    }


    /**
     * Returns copies, so callers cannot change the state's entries; returns null when no list has
     * been loaded yet.
     */
    fun getCurrentReminders(): List<ReminderData>? {
        val reminders = reminderState.reminderList
        return reminders?.reminders?.map { reminder -> reminder.copy() }
    }

    fun requestReminderList() = reminderState.requestReminders(ReminderListSyncAction(this))

    fun loadReminders() = requestReminderList()

    fun refreshReminders() = updateReminders()

    fun cancelAll() = clearScheduledAlarms()


    fun onTuneChannel(reminder: ReminderData) = openChannel(reminder)

    val tag = "TvReminderManager"

    /**
     * Assumes the current activity is a FragmentActivity; otherwise the cast throws.
     */
    private fun removeLoading() {
        val fm = (Utils.getCurrentActivity() as FragmentActivity).supportFragmentManager
        LoadingDialog.hideLoading(fm)
    }

    /**
     * Passed as the success callback to both requests in `loadAndTune`, so it runs twice but acts
     * only once both ready flags are set. If either result is null, it just hides the loading
     * dialog.
     */
    private fun openTVContent() {
        with(reminderState) {
            if (groupReady && payWayReady) {
                if (channelGroup == null || payWayChannel == null) {
                    removeLoading()
                    return
                } else {
                    // Picture-in-picture is closed before the player starts, so the new channel
                    // does not open behind a floating window.
                    if (PipManager.instance == null)
                        PipManager.instance = PipManager()
                    PipManager.instance!!.closeActivityForPip(true)
                    removeLoading()
                    val activity = Utils.getCurrentActivity()
                    val intent = Intent(context, TVPlayerActivity::class.java)
                    intent.putExtra("extra_channel_group", channelGroup)
                    intent.putExtra(
                        "extra_payway_lineal_channel",
                        payWayChannel
                    )
                    // Clears both results and flags so the next `loadAndTune` waits for fresh
                    // answers instead of reusing this channel.
                    channelGroup = null
                    payWayChannel = null
                    groupReady = false
                    payWayReady = false
                    // A VOD player is finished rather than left on the back stack under the live
                    // player.
                    if (activity is VODPlayerActivity) {
                        activity.finish()
                    }
                    context.startActivity(intent)
                }
            }
        }
    }


    fun updateReminders() {
        // Starts on the main dispatcher and moves the request to IO, so the request call itself
        // never runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                requestReminderList()
            }
        }
    }


    companion object {
        @JvmField var instance: TVReminderManager? = null

        /**
         * Creates the instance lazily and is not synchronized; it expects calls from one thread.
         */
        fun getInstance(): TVReminderManager {
            if (instance == null)
                instance = TVReminderManager()
            return instance!!
        }
    }

    class ReminderAlarmReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {
            // An intent without the `reminder_id` extra is ignored.
            val reminderId = intent?.getStringExtra("reminder_id") ?: return
            Log.d(
                getInstance().tag,
                "show reminderId: $reminderId"
            )
            // Removed before the lookup, so the id stops counting as scheduled even if the
            // reminder is no longer cached.
            getInstance().alarmIds.remove(reminderId)
            val reminder =
                getInstance().cachedReminders.map { reminder -> reminder.copy() }
                    .firstOrNull { it.reminderId == reminderId }
            if (reminder != null) {
                val attachedActivity: Activity? = Utils.getCurrentActivity()
                when (attachedActivity) {
                    is FragmentActivity -> {
                        // In picture-in-picture the reminder is neither shown nor deleted.
                        if (attachedActivity.isInPictureInPictureMode)
                            return
                        when (attachedActivity) {
                            is VODPlayerActivity -> {
                                val vodPlayerActivity = attachedActivity as VODPlayerActivity
                                val continuePlaybackDialog =
                                    vodPlayerActivity.continuePlaybackDialog
                                // While the continue-playback dialog is visible, the reminder
                                // appears in the inline view instead of a second dialog.
                                if (continuePlaybackDialog != null && continuePlaybackDialog.isVisible) {
                                    val manager = getInstance()
                                    vodPlayerActivity.binding.reminderView.show(
                                        reminder,
                                        manager::onTuneChannel,
                                        HideReminderLambda(vodPlayerActivity),
                                        ContinuePlaybackReference(vodPlayerActivity),
                                        false
                                    )
                                    vodPlayerActivity.binding.reminderView.visibility =
                                        View.VISIBLE
                                } else {
                                    showReminderDialog(
                                        reminder,
                                        attachedActivity
                                    ) {
                                        // Dismissing the reminder dialog restarts the VOD player's
                                        // continue-playback timer.
                                        vodPlayerActivity.onRestartTimerContinuePlayback()
                                    }
                                }
                                // `Handler()` binds to the looper of the thread running
                                // `onReceive`. The reminder is deleted 5000 ms after it is shown.
                                Handler().postDelayed(
                                    { getInstance().deleteReminder(reminderId) }, 5000
                                )
                                // Returns early so the shared delete below does not schedule a
                                // second deletion.
                                return
                            }

                            is TVPlayerActivity -> {
                                val tvPlayerActivity = attachedActivity as TVPlayerActivity
                                val infoFragment =
                                    tvPlayerActivity.infoFragment
                                // A visible info panel gets the inline view; otherwise a dialog is
                                // shown, and dismissing it restarts the player timer.
                                if (infoFragment != null && infoFragment.isVisible) {
                                    val manager = getInstance()
                                    tvPlayerActivity.binding.reminderView.show(
                                        reminder,
                                        manager::onTuneChannel,
                                        HideReminderView(tvPlayerActivity),
                                        RestartTimerRef2(tvPlayerActivity),
                                        false
                                    )
                                    tvPlayerActivity.binding.reminderView.visibility = View.VISIBLE
                                } else {
                                    showReminderDialog(
                                        reminder,
                                        attachedActivity
                                    ) {
                                        tvPlayerActivity.restartTimerContinuePlayback()
                                    }
                                }
                                Handler().postDelayed(
                                    { getInstance().deleteReminder(reminderId) }, 5000
                                )
                                return
                            }

                            else -> showReminderDialog(reminder, attachedActivity) {}
                        }
                    }
                }
                // Reached for other FragmentActivity screens after their dialog, and for
                // activities that show nothing at all; either way the reminder is deleted.
                Handler().postDelayed(
                    { getInstance().deleteReminder(reminderId) },
                    5000
                )
            } else return
        }

        private fun showReminderDialog(
            reminder: ReminderData,
            activity: FragmentActivity,
            onDismiss: () -> Unit
        ) {
            val dialog = ReminderDialogFragment(
                reminder,
                getInstance()::onTuneChannel,
                onDismiss
            )
            // Uses a fixed tag, so two reminders firing close together each add their own dialog.
            dialog.show(activity.supportFragmentManager, "ReminderDialogFragment")
        }
    }

    private fun openChannel(reminder: ReminderData) {
        val activity = Utils.getCurrentActivity()
        if (activity is TVPlayerActivity) {
            // Tuning to the channel already playing does nothing.
            if (activity.getCurrentChannelId() != reminder.eventData.channelGroupId) {
                val providerCode = reminder.eventData.group.common?.providerCode

                // Without a provider code the in-place switch cannot be made, so it falls back to
                // the full load path.
                if (providerCode != null) {
                    activity.tvViewModel.switchChannelGroup(
                        reminder.eventData.channelGroupId,
                        providerCode,
                        is_next_channel_group = reminder.channelId
                    )
                } else
                    loadAndTune(reminder)
            }
        } else {
            loadAndTune(reminder)
        }
    }

    private fun loadAndTune(reminder: ReminderData) {
        val activity = Utils.getCurrentActivity()
        // Assumes a FragmentActivity is in front, because the loading dialog needs its fragment
        // manager.
        val fm = (activity as FragmentActivity).supportFragmentManager

        LoadingDialog.showLoading(fm)

        // The subscription request and the purchase request run independently; `openTVContent`
        // waits until both have answered.
        reminderState.reminderGroupSubscription(
            reminder.eventData.channelGroupId,
            ::openTVContent,
            ::removeLoading
        )

        reminderState.reminderPurchaseRequest(
            reminder.eventData.channelGroupId,
            ::openTVContent,
            ::removeLoading
        )
    }

    fun scheduleAlarm(reminder: ReminderData) {
        // On Android 12 and later, if exact alarms are not allowed, it returns quietly and the id
        // is not added to `alarmIds`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val canScheduleExact = getAlarmManager().canScheduleExactAlarms()
            if (!canScheduleExact)
                return
        }

        val reminderId = reminder.reminderId
        // Multiplies `beginMillis` by 1000, then subtracts the offset. For example, a
        // `beginMillis` of 1000 gives 1000000, and the alarm fires at 1000000 - 600000 = 400000 ms
        // since the epoch.
        val triggerTime = reminder.eventData.beginMillis * 1000

        val intent = Intent(context, ReminderAlarmReceiver::class.java).apply {
            putExtra("reminder_id", reminderId)
        }

        // The request code is the reminder id parsed as an Int; an id that does not parse throws.
        // Reusing the same id replaces the earlier alarm, because `FLAG_UPDATE_CURRENT` updates
        // the same PendingIntent.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            reminderId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        getAlarmManager().setExact(
            AlarmManager.RTC_WAKEUP,
            triggerTime - alarmOffsetMillis,
            pendingIntent
        )

        Log.d(tag, "create alarm, reminder id: $reminderId timestamp:${triggerTime - alarmOffsetMillis}")
        alarmIds.add(reminderId)
    }

    fun cancelAlarm(reminderId: String) {
        // No extra is needed: PendingIntent matching ignores extras, so the component and the
        // request code are enough to find the scheduled alarm.
        val intent = Intent(context, ReminderAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            reminderId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        getAlarmManager().cancel(pendingIntent)
        Log.d(tag, "remove alarm: $reminderId")
        alarmIds.remove(reminderId)
    }

    fun clearScheduledAlarms() {
        // Clearing alarms also drops any pending tune.
        pendingTune = false
        if (alarmIds.isNotEmpty()) {
            // Iterate over a copy, cancelAlarm removes from alarmIds
            alarmIds.toList().forEach { cancelAlarm(it) }
        }
    }

    /**
     * Drops the pending tune, the scheduled alarms and the cached list, as at a fresh start.
     */
    fun reset() {
        clearScheduledAlarms()
        cachedReminders = mutableListOf()
    }

    fun deleteReminder(reminderId: String) {
        // `updateReminders` runs as the callback, which reloads the list after the deletion.
        reminderState.deleteReminder(reminderId, ::updateReminders)
    }
}
