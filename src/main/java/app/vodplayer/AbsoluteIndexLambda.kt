/*
 * Deferred action that reports playback progress with the index made non-negative, so -3 reports
 * 3.
 */
package app.vodplayer

import kotlin.math.abs

class AbsoluteIndexLambda(private val viewModel: VodPlayerViewModel, private val index: Int) : Function0<Unit> {
    override fun invoke() {
        viewModel.reportPlaybackProgress(abs(index))
    }
}
