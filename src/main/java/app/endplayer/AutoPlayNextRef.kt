/*
 * Hands the end player's play-next callback to the fragment's VodPlayerViewModel, storing both the
 * reload flag and the action.
 */
package app.endplayer

import java.util.Objects

class AutoPlayNextRef(private val receiver: EndPlayerFragment) : Function2<Boolean, () -> Unit, Unit> {
    override fun invoke(p1: Boolean, p2: () -> Unit) {
        val vpvm = this.receiver.viewModel
        Objects.requireNonNull(vpvm)
        vpvm.pendingReload = p1
        vpvm.onNextAction = p2
    }
}
