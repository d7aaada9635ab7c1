/*
 * Wraps a lambda as a function object that runs it when invoked.
 */
package app.channeloptions

class InvokeAction(private val action: () -> Unit) : () -> Unit {

    override fun invoke() {
        action()
    }
}
