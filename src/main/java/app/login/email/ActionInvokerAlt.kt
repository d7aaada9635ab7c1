/*
 * Wraps a no-argument lambda in a function object that runs it when invoked.
 */
package app.login.email

internal class ActionInvokerAlt(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
