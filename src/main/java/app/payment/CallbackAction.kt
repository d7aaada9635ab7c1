/*
 * Wraps a lambda as a function object that runs it on invoke.
 */
package app.payment

private class CallbackAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
