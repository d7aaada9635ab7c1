/*
 * Wraps an Android CountDownTimer that can be paused or stopped through flags checked on each
 * tick, and runs the onFinish callback when the countdown completes.
 */
package app.contentlabel

import android.os.CountDownTimer

class InactivityTimer {
    var paused: Boolean = false
    var stopped: Boolean = false
    var finished: Boolean = false
    var remainingMillis: Long = 0
    var tickInterval: Long =  1000L
    var onFinish: () -> Unit = {}
    private var timer: CountDownTimer? = null

    /**
     * Resets all flags and cancels any earlier timer, so calling start again restarts the
     * countdown. remainingMillis is not reset.
     */
    fun start(totalMillis: Long, interval: Long) {
        tickInterval = interval
        paused = false
        stopped = false
        finished = false

        timer?.cancel()
        timer = object : CountDownTimer(totalMillis, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Flags are read only on a tick, so a pause or stop takes effect up to one
                // interval late. A pause records the time left before cancelling.
                if (paused) {
                    remainingMillis = millisUntilFinished
                    cancel() // se pausa desde fuera
                    return
                }
                if (stopped) {
                    cancel()
                    return
                }
            }

            // This is reached only if the timer was not cancelled first.
            override fun onFinish() {
                finished = true
                onFinish.invoke()
            }
        }.start()
    }
}
