/*
 * Wraps a no-argument action in a function object that runs it when invoked.
 */
package app.error

class ActionCallback(private val action: () -> Unit)
    : () -> Unit {
    override fun invoke() {
        action()
    }
}
