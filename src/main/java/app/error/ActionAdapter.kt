/*
 * Wraps a no-argument action as a function object that runs it when invoked.
 */
package app.error

internal class ActionAdapter(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
