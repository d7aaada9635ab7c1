/*
 * Wraps a no-argument callback as a function object, and invoking it just calls the callback.
 */
package app.onboarding.email

class ForwardAction(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
