package com.alrarix.cv_adrtv.tv.ui.components.epg

import guide.GridItem
import guide.ProgramGuideSchedule

/**
 * What the program guide shows: its channels, each channel's schedules (by channel id), and the
 * span of the timeline (start to end) with the part of it scrolled into view.
 */
class ProgramGuideWindow<T>(val pvrFilters: PvrFilters) {

    /**
     * isEnabled: the region lets the guide go back in time.
     */
    class PvrFilters(val isEnabled: Boolean)

    fun interface Listener {
        fun onUpdate()
    }

    val channels: MutableList<GridItem> = mutableListOf()
    val schedules: MutableMap<String, MutableList<ProgramGuideSchedule<T>>> = mutableMapOf()
    val listeners: MutableList<Listener> = mutableListOf()

    var start = 0L
    var end = 0L
    var visibleStartMillis = 0L
    var visibleEndMillis = 0L
    var latestEndMillis = 0L

    /**
     * Zero until set: the earliest time the timeline reaches back to.
     */
    var lowerLimitMillis = 0L
    var earliestEndMillis = 0L

    /**
     * The timeline spans from the lower limit to the latest end, widened to whole half hours, e.g.
     * 10:47 to 13:10 gives 10:30 to 13:30. A bound that is unset keeps the current one.
     */
    fun update() {
        if (lowerLimitMillis > 0L) {
            start = lowerLimitMillis - lowerLimitMillis % HALF_HOUR_MILLIS
        }
        if (latestEndMillis > start) {
            end = latestEndMillis + (HALF_HOUR_MILLIS - latestEndMillis % HALF_HOUR_MILLIS) % HALF_HOUR_MILLIS
        }
    }

    /**
     * The part of the timeline in view; its start is kept inside the span.
     */
    fun scrollTo(fromMillis: Long, toMillis: Long) {
        visibleStartMillis = fromMillis.coerceIn(start, maxOf(start, end))
        visibleEndMillis = toMillis
    }

    companion object {
        const val HALF_HOUR_MILLIS = 1800000L
    }
}
