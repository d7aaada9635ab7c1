/*
 * Wraps a no-argument lambda so that invoking this object runs it.
 */
package app.onboarding.password

internal class CallbackInvoker(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
