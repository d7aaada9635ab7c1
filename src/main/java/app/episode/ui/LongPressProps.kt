/*
 * Computes a seek target for a held D-pad key; the offset grows with the square of the repeat
 * count.
 */
package app.episode.ui

import android.view.KeyEvent
import kotlin.math.pow

data class LongPressProps(
    val keyCode: Int,
    var repeatCount: Int,
    val currentPosition: Int
) {
    fun computeNewPosition(): Int {
        val sign = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> -1
            else -> 1
        }
        val factor = 0.002
        val timeframe = 10
        // repeatCount 5 gives 25 * 0.002 * 10 * 1000 = 500, subtracted for DPAD_LEFT and added for
        // any other key.
        val deltaSeconds =
            (repeatCount.toDouble().pow(2) * factor * timeframe * 1000 * sign)
        return currentPosition + deltaSeconds.toInt()
    }
}
