/*
 * Wraps a lambda as a function object that runs it on invoke.
 */
package app.payment

private class InvokeDelegate(private val delegateAction: () -> Unit) : () -> Unit {
    override fun invoke() {
        delegateAction()
    }
}
