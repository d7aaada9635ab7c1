/*
 * Groups the stopwatches an adapter uses to time play, seek, pause, buffer, join, ad and ping
 * intervals, plus a growable list of event timestamps. Each instance starts with fresh
 * stopwatches.
 */
package app.adapter

import monitoring.Stopwatch

class AdapterTimers {

    var playTimer: Stopwatch
    var seekTimer: Stopwatch
    var pauseTimer: Stopwatch
    var bufferTimer: Stopwatch
    var joinTimer: Stopwatch
    var adTimer: Stopwatch
    var pingTimer: Stopwatch
    var eventTimestamps: MutableList<Long>

    init {
        playTimer = Stopwatch()
        seekTimer = Stopwatch()
        pauseTimer = Stopwatch()
        bufferTimer = Stopwatch()
        joinTimer = Stopwatch()
        adTimer = Stopwatch()
        pingTimer = Stopwatch()
        eventTimestamps = ArrayList()
    }
}
