/*
 * Shows a reminder card for an upcoming program, with a tune option and a close option, inside
 * this FrameLayout through a hand-built ReminderBinding. show() stores the reminder and the
 * caller's callbacks, then fills in text, typefaces, the channel logo and the time range. It then
 * sets focus and schedules hideRunnable after delayMillis on the view's handler. The automatic
 * hide, the close option and hide() all end in the dismiss callback. cancelAutoHide removes the
 * pending hide, so callers can stop or restart the countdown.
 */
package com.alrarix.cv_adrtv.reminder

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import com.alrarix.clarovideo_atv.databinding.ReminderBinding
import navigation.menu.FocusAnimator
import app.typeface.TypefaceProvider
import ui.text.font.FontWeight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking
import app.reminder.ReminderData
import app.config2.SessionRepository

class ReminderView constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var isActive = false
    private var reminder: ReminderData? = null
    /**
     * These listeners are no-ops until show() replaces them.
     */
    private var onTuneChannelListener: ((reminder: ReminderData) -> Unit) = {}
    private var dismissListener: () -> Unit = {}
    val focusScale: Float = 1.15f
    var restartTimerListener: () -> Unit = {}
    private val localizer = SessionRepository.getInstance().sdk
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
     * view must be built on a thread that has one.
     */
    private val handler = Handler()
    /**
     * getPlayingTime receives the user's region, or the country when no user is signed in, and the
     * result is scaled by 1000; for example, 10 gives 10000 ms. It is computed once at
     * construction, but callers may reassign it before show().
     */
    var delayMillis: Long = run {
        val user = SessionRepository.getInstance().currentUser
        val country = SessionRepository.getInstance().country
        localizer.getPlayingTime(if (user != null) user.region else country) * 1000L
    }
    private var focusOnOpen = true
    /**
     * Calls whatever dismissListener holds when it runs, so a later show() changes what the
     * auto-hide does.
     */
    val hideRunnable: Runnable = Runnable {
        dismissListener()
    }

    /**
     * Exposes the same handler that holds hideRunnable, so callers can post or remove it
     * themselves.
     */
    val mHandler: Handler
        get() = handler

    internal var binding: ReminderBinding?

    init {
        // Inflated without attaching and then added, so the layout root becomes the single child
        // of this view.
        val view = LayoutInflater.from(context).inflate(R.layout.reminder_view, this, false)
        addView(view)

        // Every child view of the layout is required.
        fun missing(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )

        // Each lookup throws with the resource name if the layout lacks that ID, so the binding is
        // never built with missing views.
        val channelLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.channel_logo)
            ?: missing(R.id.channel_logo)
        val channelNumber = ViewBindings.findChildViewById<TextView>(view, R.id.channel_number)
            ?: missing(R.id.channel_number)
        val imageViewIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.image_view_icon)
            ?: missing(R.id.image_view_icon)
        val optionClose = ViewBindings.findChildViewById<LinearLayout>(view, R.id.option_close)
            ?: missing(R.id.option_close)
        val optionTune = ViewBindings.findChildViewById<LinearLayout>(view, R.id.option_tune)
            ?: missing(R.id.option_tune)
        val programSchedule = ViewBindings.findChildViewById<TextView>(view, R.id.program_schedule)
            ?: missing(R.id.program_schedule)
        val programTitle = ViewBindings.findChildViewById<TextView>(view, R.id.program_title)
            ?: missing(R.id.program_title)
        val reminderInfo = ViewBindings.findChildViewById<LinearLayout>(view, R.id.reminder_info)
            ?: missing(R.id.reminder_info)
        val textOptionClose = ViewBindings.findChildViewById<TextView>(view, R.id.text_option_close)
            ?: missing(R.id.text_option_close)
        val textOptionTune = ViewBindings.findChildViewById<TextView>(view, R.id.text_option_tune)
            ?: missing(R.id.text_option_tune)
        val titleReminder = ViewBindings.findChildViewById<TextView>(view, R.id.title_reminder)
            ?: missing(R.id.title_reminder)
        val tvSeparator = ViewBindings.findChildViewById<TextView>(view, R.id.tv_separator)
            ?: missing(R.id.tv_separator)

        // The layout root must be a FrameLayout, or this cast throws.
        binding = ReminderBinding(
            view as FrameLayout,
            channelLogo,
            channelNumber,
            imageViewIcon,
            optionClose,
            optionTune,
            programSchedule,
            programTitle,
            reminderInfo,
            textOptionClose,
            textOptionTune,
            titleReminder,
            tvSeparator
        )
    }

    /**
     * Only removes the pending auto-hide; the reminder stays visible.
     */
    fun cancelAutoHide() {
        handler.removeCallbacks(hideRunnable)
    }

    /**
     * Closes the reminder as its close option does.
     */
    fun hide() {
        // Cancelling first keeps the timer from calling dismiss a second time after a manual
        // close.
        cancelAutoHide()
        dismissListener()
    }

    /**
     * If the tune option has focus, focus moves to close; in every other case, including when
     * neither has focus, it moves to tune.
     */
    fun toggleFocus() {
        if (binding?.optionTune?.hasFocus() == true) {
            binding?.optionClose?.requestFocus()
        } else {
            binding?.optionTune?.requestFocus()
        }
    }

    /**
     * Stores the callbacks before any UI setup, because the click listeners and hideRunnable call
     * them later. Each call replaces the previous reminder and listeners.
     */
    fun show(
        reminder: ReminderData,
        onTuneChannel: (ReminderData) -> Unit,
        dismiss: () -> Unit,
        restartTimer: () -> Unit,
        shouldFocus: Boolean
    ) {
        this.reminder = reminder
        this.onTuneChannelListener = onTuneChannel
        this.dismissListener = dismiss
        this.restartTimerListener = restartTimer
        this.focusOnOpen = shouldFocus

        binding?.titleReminder?.text = localizer.translate("reminder_alert_description_futureEvent_label")
        binding?.programTitle?.text = this.reminder?.eventData?.eventName

        binding?.channelNumber?.text = this.reminder?.eventData?.channelNumber.toString()

        binding?.programTitle?.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)
        binding?.titleReminder?.typeface = TypefaceProvider.getTypeface()
        binding?.channelNumber?.typeface = TypefaceProvider.getTypeface()
        binding?.tvSeparator?.typeface = TypefaceProvider.getTypeface()

        // binding is always set in init, so the !! holds; Glide loads the channel image scaled to
        // fit the logo view.
        Glide.with(context)
            .load(this.reminder?.eventData?.channelimage)
            .fitCenter()
            .into(binding?.channelLogo!!)
        binding
            ?.programSchedule
            ?.text = this.reminder!!.let { current ->
                val timeZone = Calendar.getInstance().timeZone
                // begin and end are multiplied by 1000, so they are read as seconds. In a UTC
                // zone, 72000 and 75600 give "20.00hs a 21.00hs".
                val format = SimpleDateFormat("HH.mm")
                format.timeZone = timeZone
                format.format(Date(current.eventData.beginMillis * 1000L)) + "hs a " +
                    format.format(Date(current.eventData.endMillis * 1000L)) + "hs"
            }

        binding?.programSchedule?.typeface = TypefaceProvider.getTypeface()

        binding?.textOptionTune?.text = localizer.translate("reminder_alert_option_button_tuneinPlay")
        binding?.textOptionTune?.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)
        // The click passes the reminder given to this show() call to the tune callback.
        binding?.optionTune?.setOnClickListener { onTuneChannel(reminder) }
        binding?.optionTune?.setOnFocusChangeListener(FocusAnimator(this, 1))

        binding?.textOptionClose?.text = localizer.translate("reminder_alert_option_button_close")
        binding?.textOptionClose?.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)

        binding?.optionClose?.setOnClickListener { hide() }
        binding?.optionClose?.setOnFocusChangeListener(FocusAnimator(this, 1))

        // When shouldFocus is false, the tune option drops any focus it holds, so the reminder
        // opens without taking focus.
        if (focusOnOpen) {
            runBlocking { binding?.optionTune?.requestFocus() }
        } else {
            binding?.optionTune?.clearFocus()
        }

        // Hide the reminder automatically after the configured time.
        cancelAutoHide()
        // Because the previous post was just removed, repeated show() calls leave only one pending
        // hide, and the countdown restarts from delayMillis.
        handler.postDelayed(hideRunnable, delayMillis)
    }
}
