/*
 * Wraps a no-argument callback as a function object that calls it unchanged.
 */
package app.email

internal class ForwardAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
