/*
 * Wraps a no-argument callback as a function object that runs it.
 */
package app.email

internal class DelegateAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
