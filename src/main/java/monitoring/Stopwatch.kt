package monitoring

import android.os.SystemClock

/**
 * Measures one interval in milliseconds. getDeltaTime is -1 until the first start.
 */
class Stopwatch {
    private var startTime: Long? = null
    private var stopTime: Long? = null

    fun start() {
        startTime = SystemClock.elapsedRealtime()
        stopTime = null
    }

    /**
     * Fixes the end of the interval and returns its length.
     */
    fun stop(): Long {
        stopTime = SystemClock.elapsedRealtime()
        return getDeltaTime(false)
    }

    /**
     * The interval so far: up to the stop time when stopped, otherwise up to now. With stop, the
     * stopwatch is stopped first.
     */
    fun getDeltaTime(stop: Boolean): Long {
        if (stop) return stop()
        val start = startTime ?: return -1L
        return (stopTime ?: SystemClock.elapsedRealtime()) - start
    }

    fun reset() {
        startTime = null
        stopTime = null
    }

    /**
     * Starts a new interval from now.
     */
    fun restart() {
        reset()
        start()
    }

    fun copy(): Stopwatch {
        val copy = Stopwatch()
        copy.startTime = startTime
        copy.stopTime = stopTime
        return copy
    }
}
