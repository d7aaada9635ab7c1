/*
 * Wraps a no-argument click lambda and runs it on each invoke.
 */
package app.endplayer

class ActionCallback(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
