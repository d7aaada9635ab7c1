package app.monitoring.core

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Calls the listener every intervalMs on the main looper while running. Each tick passes the
 * milliseconds since the previous tick (or since start).
 */
class MonitoringTimer(private val listener: TimerListener, private val intervalMs: Long) {

    interface TimerListener {
        fun onTick(timeUntilFinish: Long) {}
        fun onSend(time: Long) {}
    }

    var isRunning = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var lastTick = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (!isRunning) return
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - lastTick
            lastTick = now
            listener.onTick(elapsed)
            listener.onSend(elapsed)
            if (isRunning) handler.postDelayed(this, intervalMs)
        }
    }

    fun start() {
        if (isRunning) return
        isRunning = true
        lastTick = SystemClock.elapsedRealtime()
        handler.postDelayed(tick, intervalMs)
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(tick)
    }
}
