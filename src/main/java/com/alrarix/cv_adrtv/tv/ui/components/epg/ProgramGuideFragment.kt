/*
 * Shows the full-screen program guide over the player and keeps it in step with the view model's
 * channel lineup. Each lineup emission resets the loading state and rebuilds the shared
 * programGuideWindow: its channels, its schedules and its visible time bounds. Listeners are then
 * told to redraw. Selecting a program, a channel or a filter goes to the hosting TVPlayerActivity,
 * which the code reaches by casting context or activity. A filter change clears the recycled grid
 * rows and sets the view model's filter fields before reloading, and that reload comes back
 * through the same observer.
 */
package com.alrarix.cv_adrtv.tv.ui.components.epg

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.binding.ProgramGuideBinding
import app.config2.SessionRepository
import app.epg.channel.dpToPx
import app.epg.channel.spToPx
import app.typeface.TypefaceProvider
import app.util.setTypeface
import app.ui.option.optionCard
import com.alrarix.clarovideo_atv.R
import app.content.ChannelData
import app.content.Event
import channel.Channel
import channel.EPGChannels
import app.media.NodeData
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import guide.GridItem
import guide.GridOption
import guide.ProgramGuideSchedule
import com.alrarix.cv_adrtv.tv.ui.components.epg.row.ProgramGuideRowGridView
import epg.options.EpgGridOptionsDialogFragment
import epg.options.EpgOptionsDialogFragment
import epg.options.ScreenActionListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import tvplayer.EPGViewModel
import tvplayer.requestEpgChannelByChannel
import tvplayer.requestLineUp

/**
 * The view model is shared with the player. currentEvent is the event playing when the guide
 * opened and is compared so that the same event is not tuned again. dismissCallback runs on
 * selection, on options, on every focus bind, and when the dialogs are closed.
 */
class ProgramGuideFragment(
    override val viewModel: EPGViewModel,
    val currentEvent: Event?,
    val dismissCallback: () -> Unit,
) : ProgramGuideFragment2(viewModel, dismissCallback), ScreenActionListener,
    EpgGridOptionsDialogFragment.Callbacks {

    companion object {
        val TAG: String = ProgramGuideFragment::class.java.name
    }

    /**
     * Holds the open event-options dialog so that dismissOptionsDialog can close it; it is cleared
     * after dismissal, so repeated dismiss calls do nothing.
     */
    var optionsDialog: EpgOptionsDialogFragment? = null
    /**
     * Holds the most recent list dialog, either the channel list from onExit or the category list
     * from onReturn.
     */
    var listDialog: EpgGridOptionsDialogFragment? = null

    /**
     * Code of the applied category filter, or the translated favorites label; empty means no
     * filter. Reselecting the same value is ignored, and onResume reloads only when it is
     * non-empty.
     */
    var currentCategoryId = ""
    val labels = SessionRepository.getInstance().sdk

    /**
     * Requires groupsLiveData to hold a value; the !! throws if the lineup groups are not yet
     * loaded. The chosen channel is handled by onGridChannelSelected.
     */
    override fun onExit() {
        listDialog = EpgGridOptionsDialogFragment(
            viewModel.groupsLiveData.value!!,
            this,
            ::onGridChannelSelected,
            dismissCallback
        ).also {
            it.show(requireFragmentManager(), "epg_channels")
        }
    }

    /**
     * The current group id is a String and is compared against channel ids turned into strings
     * throughout this class.
     */
    override fun getSelectedChannelId() = viewModel.currentGroupId

    /**
     * The observer is bound to this fragment's lifecycle. Every lineup load, from a filter,
     * favorites or resume, ends here in requestProgramGuide.
     */
    override fun observeChannels() {
        Log.w(TAG, "Create observer")
        viewModel.epgLiveData.observe(this){
            Log.w(TAG, "Observer channelsData")
            loading = State.Idle
            requestProgramGuide()
        }
        // Opened from the player's controls before the mini EPG loaded the lineup.
        if (viewModel.groupsLiveData.value == null) viewModel.loadLineUp()
    }

    /**
     * Draws the press-and-hold hint card; the dispose strategy ties the composition to the view
     * tree's lifecycle.
     */
    override fun initComposeView() {
        binding.composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val auxiliaryButtonText = labels.translate("generic_alert_pressAndHold_label")
                val mainButtonText  = labels.translate("generic_alert_pressAndHold_label_2")
                val backgroundColor = colorResource(R.color.background_transparent_options_player_live)
                // widthCard is passed as the card's text size and heightCard as its icon size,
                // each converted with the shared pixel helpers.
                val widthCard = spToPx(40F)
                val heightCard = dpToPx(64F)
                optionCard(
                    modifierBox = Modifier.padding(end = dpToPx(32F).dp).fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd,
                    descriptionOne = auxiliaryButtonText,
                    descriptionTwo = mainButtonText,
                    backgroundColor = backgroundColor,
                    contentPadding = PaddingValues(horizontal = dpToPx(20.5F).dp, vertical = dpToPx(17F).dp),
                    textSize = widthCard,
                    iconSize = heightCard
                )
            }
        }
    }

    /**
     * Chooses how to tune from the schedule's state. An airing program retunes live, a recordable
     * catch-up program retunes at its event id, and another on-air program or a non-airing one
     * goes to the player's warning switches. dismissCallback runs first, even when the schedule
     * has no program.
     */
    override fun onEventSelected(schedule: ProgramGuideSchedule<Event>) {
        val event = schedule.program
        dismissCallback.invoke()
        if (event == null) {
            Log.w(TAG, "Unable to open schedule: $event")
            return
        }
        // Keeps the last focused schedule so focus can come back to it when the guide is shown
        // again.
        focusedSchedule = lastFocusedSchedule
        // A program airing now switches only when its event or channel differs from the current
        // one. An id of -1 means no particular event.
        if (schedule.isAiring) {
            val idChannelNew = (schedule.program as Event).channelId
            if ((currentEvent != null && currentEvent.eventId != schedule.program!!.eventId) || (idChannelNew != viewModel.currentGroupId)) {
                // Channels are looked up by string id in the loaded lineup; when none matches, the
                // selection does nothing.
                val channelSearch = viewModel.epgLiveData.value?.channels?.find { channel ->
                    channel.channelId.toString() == idChannelNew }
                if (channelSearch != null){
                    (this.context as TVPlayerActivity).handleChannelSelection(channelSearch, -1)
                }
            }
        } else if (schedule.program!!.isOnAir) {
            if ((schedule.program as Event).isRecordable && (schedule.program as Event).isCatchup) {
                val idChannelNew = (schedule.program as Event).channelId
                // An absent current event compares against 0 so that the selection always goes on
                if ((schedule.program as Event).eventId != (currentEvent?.eventId ?: 0)) {
                    val channelSearch = viewModel.epgLiveData.value?.channels?.find { channel ->
                        channel.channelId.toString() == idChannelNew }
                    if (channelSearch != null){
                        val eventId = schedule.program!!.eventId
                        (this.context as TVPlayerActivity).handleChannelSelection(channelSearch,
                            eventId
                        )
                    }
                }
            } else {
                val idChannelNew = (schedule.program as Event).channelId
                val channelSearch = viewModel.epgLiveData.value?.channels?.find { channel ->
                    channel.channelId.toString() == idChannelNew }
                if (channelSearch != null){
                    (this.context as TVPlayerActivity).switchChannelOrWarnPast(channelSearch, true)
                }
            }
        } else {
            val idChannelNew = (schedule.program as Event).channelId
            val channelSearch = viewModel.epgLiveData.value?.channels?.find { channel ->
                channel.channelId.toString() == idChannelNew }
            if (channelSearch != null){
                (this.context as TVPlayerActivity).switchChannelOrWarn(channelSearch,
                    schedule.program!!, true
                )
            }
        }
    }

    /**
     * The schedule must carry a program, or the !! throws; the guide callback runs before the
     * dialog opens.
     */
    override fun showEventOptions(schedule: ProgramGuideSchedule<Event>) {
        dismissCallback.invoke()
        val event = schedule.program!!
        optionsDialog = EpgOptionsDialogFragment(event, this, dismissCallback).also {
            it.show(requireFragmentManager(), "epg_options")
        }
    }

    /**
     * Requires the player's channelInfo to be loaded; the chosen category goes to
     * onFilterSelected.
     */
    override fun onReturn() {
        val menu = (this.context as TVPlayerActivity).tvViewModel.channelInfo.value!!
        listDialog = EpgGridOptionsDialogFragment(menu, this, ::onFilterSelected, dismissCallback).also {
            it.show(requireFragmentManager(), "epg_categories")
        }
    }

    /**
     * The option must wrap a NodeData. Choosing the current category only closes the options
     * dialog. Otherwise the grid's recycled and animating rows are cleared so rows of the old
     * channel set are not reused, and focus is marked for reset. An empty nodeId updates the title
     * and grid but starts no reload.
     */
    private fun onFilterSelected(option: GridOption<*>) {
        val nodeData = option.optionObject as NodeData
        dismissOptionsDialog()
        if (nodeData.code != currentCategoryId) {
            loading = State.Idle
            currentCategoryId = nodeData.code
            showCategoryTitle(currentCategoryId)
            programGuideGridView().clearDisappearingChildren()
            programGuideGridView().refreshDrawableState()
            programGuideGridView().recycledViewPool.clear()
            programGuideGridView().adapter?.notifyDataSetChanged()
            clearRowsRecycling()
            needsFocusReset = true
            val categoryNodeId = nodeData.nodeId
            if (categoryNodeId.isNotEmpty()) {
                viewModel.reset()
                viewModel.isFilterApplied = true
                viewModel.categoryNodeId = categoryNodeId
                viewModel.loadLineUp()
            }
        }
    }

    /**
     * Does nothing more when the chosen channel is already current. A channel found in the loaded
     * lineup is tuned at once; otherwise only that channel's guide is fetched, and it is tuned
     * when the response contains it.
     */
    private fun onGridChannelSelected(option: GridOption<*>) {
        val channel = option.optionObject as Channel
        dismissOptionsDialog()
        if (channel.id.toString() != viewModel.currentGroupId) {
            val channelSearch = viewModel.epgLiveData.value?.channels?.find { channelData ->
                channelData.channelId.toString() == channel.id.toString() }
            if (channelSearch != null) {
                (this.context as TVPlayerActivity).handleChannelSelection(channelSearch, -1)
            } else {
                val channelId = channel.id.toString()
                val callback = object : ChannelsCallback {
                    override fun onChannels(channels: EPGChannels) {
                        val loadedChannel = channels.channels?.find { channelData ->
                            channelData.channelId.toString() == channelId }
                        if (loadedChannel != null) {
                            (this@ProgramGuideFragment.context as TVPlayerActivity).handleChannelSelection(loadedChannel, -1)
                        }
                    }

                    // A failed fetch is ignored, so the current channel stays tuned.
                    override fun onError() {}
                }
                // Requests the half-hour slot that contains the current time
                val currentTimeMillis = System.currentTimeMillis()
                val halfHour = 1800000L
                // For example, now = 6,000,000 ms gives 6,000,000 % 1,800,000 = 600,000, so from =
                // 5,400,000 and the request spans 5,400,000 to 7,200,000.
                val from = currentTimeMillis - currentTimeMillis % halfHour
                // Runs in viewModelScope, so the request is tied to the view model's lifetime
                // rather than to this fragment's view.
                viewModel.viewModelScope.launch {
                    viewModel.requestEpgChannelByChannel(from, from + halfHour, channelId, callback)
                }
            }
        }
    }

    override fun onDetached() {}

    /**
     * Fills the description panel from the focused schedule; a null schedule or a missing program
     * leaves empty text. It also relabels the day header from the last focused time and then
     * always calls dismissCallback.
     */
    @SuppressLint("SetTextI18n")
    override fun bindEventInfo(schedule: ProgramGuideSchedule<Event>?) = with(binding.contentEventDescription) {
        var currentEventName = ""
        var currentEventDescription = ""
        var currentEventTimeRange = ""
        var currentEventDuration = ""

        currentEventName = schedule?.name ?: currentEventName
        eventName.text = currentEventName
        eventTime.setTypeface(TypefaceProvider.getTypeface())

        currentEventDescription = schedule?.program?.programDescription ?: currentEventDescription
        eventDescription.text = currentEventDescription
        eventDescription.setTypeface(TypefaceProvider.getTypeface())

        // Times use the default time zone; for example, a program from 20:30 to 21:15 reads
        // "20.30hs a 21.15hs".
        currentEventTimeRange = if(schedule?.program != null) {
            val formatHm = SimpleDateFormat("HH.mm")
            "${formatHm.format(Date(schedule.program!!.beginMillis))}hs a ${formatHm.format(Date(schedule.program!!.programEndMillis))}hs"
        } else currentEventTimeRange
        currentEventDuration = schedule?.program?.programDuration ?: currentEventDuration
        eventTime.text = "$currentEventTimeRange    $currentEventDuration"
        eventTime.setTypeface(TypefaceProvider.getTypeface())

        // Only a schedule whose isClickable is false replaces lastFocusedSchedule.
        if(schedule?.isClickable == false) lastFocusedSchedule = schedule

        Log.w(TAG, "currentEventFocused: ${lastFocusedSchedule?.program?.eventName}")

        TypefaceProvider.getTypeface()?.let { typeface ->
            setTypeface(typeface, eventName, eventDescription, eventTime)
        }

        timeHeaderView()
        // The header is relabeled only once the time header has a first child, whose tag must hold
        // a Long.
        if (timeHeaderView().getChildAt(0) != null) {

            // Prefers the adjusted start time, then the schedule start, then the first header tag
            val timeMillis = (if (lastFocusedSchedule != null && lastFocusedSchedule?.displayTitle!! > 0L) {
                lastFocusedSchedule?.displayTitle
            } else {
                lastFocusedSchedule?.startsAtMillis
            }) ?: ((timeHeaderView().getChildAt(0) as TextView).tag as Long)

            val firstDate = timeHeaderTextView()

            val calendarFocus: Calendar = Calendar.getInstance()
            calendarFocus.timeInMillis = timeMillis

            val calendar: Calendar = Calendar.getInstance()
            // Clones are taken so that calendar itself stays on the current day for the first
            // comparison.
            val yesterday = (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
            val tomorrow = (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
            val timeTextHeader = when {
                // The calendar day of the focused time is compared with today, yesterday and
                // tomorrow. Any other day gives an empty label.
                isSameDay(calendar, calendarFocus) -> translations.translate("playingLive_fullEpg_title_presentDay_label")
                isSameDay(yesterday, calendarFocus) -> translations.translate("playingLive_fullEpg_title_pasttDay_label")
                isSameDay(tomorrow, calendarFocus) -> translations.translate("playingLive_fullEpg_title_futureDay_label")
                else -> ""
            }
            firstDate.text = timeTextHeader.uppercase()
            timeHeaderTextView().textAlignment = View.TEXT_ALIGNMENT_CENTER
            timeHeaderTextView().setTypeface(TypefaceProvider.getTypeface())
        }
        dismissCallback.invoke()
        // Unit is returned explicitly because the with block otherwise yields its last expression.
        Unit
    }

    /**
     * Keeps focus for the return, then asks the player to show the channel options for the chosen
     * event.
     */
    override fun onItemChosen(event: Event) {
        dismissOptionsDialog()
        focusedSchedule = lastFocusedSchedule
        (this.context as TVPlayerActivity).showOptionsChannel(event, true)
    }

    /**
     * Applies the favorites filter. With no favorite ids it only shows a notification. The
     * translated favorites label serves as the category id, so choosing favorites twice does
     * nothing the second time. The node id is left empty and requestLineUp(true) is called
     * directly.
     */
    override fun onBackPressed() {
        dismissOptionsDialog()
        val favoritos = SessionRepository.getInstance().favoriteIds
        if (favoritos.isNullOrEmpty()) {
            val playerActivity = this.activity as TVPlayerActivity
            playerActivity.showOptionNotification(
                playerActivity.translations.translate("filterSelector_alert_title_notfavorites_label"),
                playerActivity.translations.translate("filterSelector_alert_description_notfavorites_label")
            )
        } else {
            val code = SessionRepository.getInstance().sdk.translate("playingLive_fullEpg_title_favoritesChannels_label")
            if (currentCategoryId != code) {
                loading = State.Idle
                currentCategoryId = code
                showCategoryTitle(currentCategoryId)
                programGuideGridView().clearDisappearingChildren()
                programGuideGridView().refreshDrawableState()
                programGuideGridView().recycledViewPool.clear()
                programGuideGridView().adapter?.notifyDataSetChanged()
                clearRowsRecycling()
                needsFocusReset = true
                viewModel.reset()
                viewModel.isFilterApplied = true
                viewModel.categoryNodeId = ""
                viewModel.viewModelScope.launch {
                    viewModel.requestLineUp(true)
                }
            }
        }

    }

    /**
     * With any filter applied, the lineup is reloaded with an empty node id; the result arrives
     * through the observer set in observeChannels.
     */
    override fun onResume() {
        super.onResume()
        if (currentCategoryId.isNotEmpty()) {
            viewModel.reset()
            viewModel.isFilterApplied = true
            viewModel.categoryNodeId = ""
            viewModel.loadLineUp()
        }
    }

    /**
     * Unlike onCloseRequested, this also closes an open options dialog before the full guide
     * closes.
     */
    override fun onCloseGuide() {
        dismissOptionsDialog()
        (this.context as TVPlayerActivity).closeFullEpg()
    }

    override fun onCloseRequested() {
        (this.context as TVPlayerActivity).closeFullEpg()
    }

    override fun onRetry() {
        dismissOptionsDialog()
    }

    /**
     * Rebuilds the window from the lineup already held in epgLiveData.
     */
    override fun reloadGuide() {
        requestProgramGuide()
    }

    /**
     * For each row currently attached to the grid, the inner loop removes that row's child views
     * from last to first so the remaining indexes stay valid. The inner i shadows the outer loop
     * index.
     */
    fun clearRowsRecycling(){
        val gridView = programGuideGridView()
        for (i in 0.until(gridView.childCount)) {
            val row: ProgramGuideRowGridView = ProgramGuideBinding.bind(gridView.getChildAt(i)).programRow
            val manager = row.layoutManager
            manager?.let { layoutManager ->
                var i: Int = layoutManager.childCount - 1
                while (i >= 0) {
                    layoutManager.removeViewAt(i)
                    i--
                }
            }
            row.clearDisappearingChildren()
        }
    }

    fun dismissOptionsDialog() {
        optionsDialog?.dismiss()
        optionsDialog = null
    }

    /**
     * Both year and day-of-year must match, so 31 December and 1 January of the next year never
     * count as the same day.
     */
    private fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /**
     * Copies the loaded lineup into programGuideWindow as SimpleChannel rows and schedules keyed
     * by channel id, then sets the window's time bounds. It scrolls to the visible start while
     * keeping the span measured before the update, and finally notifies the window's listeners.
     */
    fun requestProgramGuide() {
        Log.w(TAG, "requestingProgramGuideFor")
        // prepareChannels is called on the list, and the same list is returned for the steps
        // below.
        val channelsCollected: List<ChannelData>? = viewModel.epgLiveData.value?.channels?.let { channels ->
            viewModel.prepareChannels(channels)
            channels
        }
        val channels = ArrayList<SimpleChannel>()
        val schedules = mutableMapOf<String, MutableList<ProgramGuideSchedule<Event>>>()

        channelsCollected?.forEach { channel ->
            val currentEvents = mutableListOf<ProgramGuideSchedule<Event>>()
            val id = channel.channelId.toString()
            val newChannel = SimpleChannel(
                id,
                channel.channelName,
                channel.channelNumber,
                channel.channelImage,
                SessionRepository.getInstance().favoriteIds?.contains(channel.groupId.toString()) == true
            )

            channels.add(newChannel)

            channel.events.forEach { event ->
                val eventId = event.eventId.toLong()
                val start = event.beginMillis
                val end = event.programEndMillis
                val name = event.eventName
                currentEvents.add(
                    ProgramGuideSchedule(
                        id = eventId,
                        startsAtMillis = start,
                        displayTitle = 0L,
                        endsAtMillis = end,
                        originalTimes = ProgramGuideSchedule.OriginalTimes(
                            start,
                            end
                        ),
                        isClickable = true,
                        name = name,
                        program = event
                    )
                )
                // The map is filled inside the event loop, so a channel without events gets no
                // entry and the bound loops skip it.
                schedules[id] = currentEvents
            }
        }

        val fromNow = viewModel.fromNow
        val lowerBound = viewModel.computeLowerBound()
        programGuideWindow.channels.clear()
        programGuideWindow.schedules.clear()
        programGuideWindow.channels.addAll(channels)
        programGuideWindow.schedules.putAll(schedules)
        SessionRepository.getInstance()
        // With PVR filters enabled, the loop tracks the earliest first start, the latest last end,
        // the latest first start and the earliest last end across channels, using each channel's
        // first and last event. The first channel with events seeds all four values.
        if(programGuideWindow.pvrFilters.isEnabled){
            val timeRange = programGuideWindow.end - programGuideWindow.start
            var endsAtMillis: Long? = null
            var startsMillis: Long? = null
            var latestStartMillis: Long? = null
            var earliestEndMillis: Long? = null

            for ( k in programGuideWindow.channels) {
                val schedulesFirst = programGuideWindow.schedules[k.id]
                if (schedulesFirst.isNullOrEmpty()) continue
                val firsElement = schedulesFirst.first().program!!
                val lastElement = schedulesFirst.last().program!!

                if (startsMillis == null || endsAtMillis == null) {
                    startsMillis = firsElement.beginMillis
                    endsAtMillis = lastElement.programEndMillis
                }
                if (!fromNow) {
                    // A begin time of 0 or less is never taken as the earliest start.
                    if (startsMillis!! > firsElement.beginMillis && firsElement.beginMillis > 0) {
                        startsMillis = firsElement.beginMillis
                    }
                } else {
                    // Programs already running start on screen at the lower bound
                    if (firsElement.beginMillis in 1L..<lowerBound) {
                        val beforeTime = schedulesFirst.first()
                        beforeTime.displayTitle = lowerBound
                    }

                }
                // An end of Long.MAX_VALUE is never taken as the latest end here, nor as the
                // earliest end further down.
                if (endsAtMillis!! < lastElement.programEndMillis && lastElement.programEndMillis != Long.MAX_VALUE){
                    endsAtMillis = lastElement.programEndMillis}
                if (latestStartMillis == null || earliestEndMillis == null) {
                    latestStartMillis = firsElement.beginMillis
                    earliestEndMillis = lastElement.programEndMillis
                }
                if (!fromNow) {
                    if (latestStartMillis!! < firsElement.beginMillis && firsElement.beginMillis > 0) {
                        latestStartMillis = firsElement.beginMillis
                    }
                }
                if (earliestEndMillis!! > lastElement.programEndMillis && lastElement.programEndMillis != Long.MAX_VALUE){
                    earliestEndMillis = lastElement.programEndMillis}
            }
            // In from-now mode the visible start is the lower bound, and the lower limit sits half
            // an hour before it; for example, lowerBound 36,000,000 gives 34,200,000.
            if(fromNow){
                startsMillis = lowerBound
                latestStartMillis = lowerBound - 1800000
            }
            // When no channel has events, each bound falls back to the window's own start or end.
            programGuideWindow.visibleStartMillis = startsMillis ?: programGuideWindow.start
            programGuideWindow.latestEndMillis = endsAtMillis ?: programGuideWindow.end
            programGuideWindow.lowerLimitMillis = latestStartMillis ?: programGuideWindow.start
            programGuideWindow.earliestEndMillis = earliestEndMillis ?: programGuideWindow.end

            // timeRange was measured before these fields changed, so the scroll keeps the earlier
            // span starting from the new visible start.
            programGuideWindow.update()
            programGuideWindow.scrollTo(programGuideWindow.visibleStartMillis,
                programGuideWindow.visibleStartMillis + timeRange
            )
        }else{
            // Without PVR filters the visible start is kept. Only the end bounds are recomputed,
            // and the lower limit is set to the window start only while it is still 0.
            val timeRange = programGuideWindow.end - programGuideWindow.start
            var endsAtMillis: Long? = null
            var earliestEndMillis: Long? = null
            for ( k in programGuideWindow.channels) {
                val schedulesFirst = programGuideWindow.schedules[k.id]
                if (schedulesFirst.isNullOrEmpty()) continue
                val firsElement = schedulesFirst.first().program!!.beginMillis
                val lastElement = schedulesFirst.last().program!!
                if (endsAtMillis == null ) {
                    endsAtMillis = lastElement.programEndMillis
                }
                // Programs already running start on screen at the visible start
                if(programGuideWindow.visibleStartMillis > firsElement && firsElement in 1..programGuideWindow.visibleStartMillis){
                    val beforeTime = schedulesFirst.first()
                    beforeTime.displayTitle = programGuideWindow.visibleStartMillis}

                if (endsAtMillis!! < lastElement.programEndMillis && lastElement.programEndMillis != Long.MAX_VALUE){
                    endsAtMillis = lastElement.programEndMillis}

                if (earliestEndMillis == null ) {
                    earliestEndMillis = lastElement.programEndMillis
                }
                if (earliestEndMillis!! > lastElement.programEndMillis && lastElement.programEndMillis != Long.MAX_VALUE){
                    earliestEndMillis = lastElement.programEndMillis}
            }
            programGuideWindow.latestEndMillis = endsAtMillis ?: programGuideWindow.end
            if (programGuideWindow.lowerLimitMillis == 0L) programGuideWindow.lowerLimitMillis = programGuideWindow.start
            programGuideWindow.earliestEndMillis = earliestEndMillis ?: programGuideWindow.end
            programGuideWindow.update()
            programGuideWindow.scrollTo(programGuideWindow.visibleStartMillis,
                programGuideWindow.visibleStartMillis + timeRange
            )
        }
        // Listeners are notified only after the window's channels, schedules and bounds are final.
        programGuideWindow.listeners.forEach { it.onUpdate() }
    }

    /**
     * Receives the result of a single-channel guide request made in onGridChannelSelected.
     */
    interface ChannelsCallback {
        fun onChannels(channels: EPGChannels)
        fun onError()
    }
    /**
     * The id is the lineup's channelId as a string, which is the key used for the schedules map.
     */
    data class SimpleChannel(
        override val id: String,
        val name: String?,
        override val number: String,
        override val imageUrl: String?,
        override var isFavorite: Boolean,
    ) : GridItem
}
