/*
 * Wraps a nullable callback as a non-null function; invoking it does nothing when the callback is
 * null.
 */
package app.vodplayer

class OptionalCallbackAction(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
