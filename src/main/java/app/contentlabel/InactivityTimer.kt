package app.contentlabel

import android.os.CountDownTimer

class InactivityTimer {
    private var paused: Boolean = false
    private var stopped: Boolean = false
    private var finished: Boolean = false
    private var remainingMillis: Long = 0
    private var tickInterval: Long =  1000L
    private var onFinish: () -> Unit = {}

    /**
     * Flags are reset first so an earlier pause or stop does not cancel the new timer on its first
     * tick.
     */
    fun start2(totalMillis: Long, interval: Long) {
        tickInterval = interval
        paused = false
        stopped = false
        finished = false

        object : CountDownTimer(totalMillis, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Stores the time left before cancelling, so a later start can resume from
                // remainingMillis.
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

            /**
             * Marks finished before running the callback.
             */
            override fun onFinish() {
                finished = true
                onFinish.invoke()
            }
        }.start()
    }
}
