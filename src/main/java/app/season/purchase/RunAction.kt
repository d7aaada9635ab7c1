/*
 * Wraps a no-argument callback in a function object that calls it when invoked.
 */
package app.season.purchase

internal class RunAction(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
