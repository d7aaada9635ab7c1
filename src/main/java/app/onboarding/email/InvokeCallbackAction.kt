/*
 * Function object that runs the wrapped callback each time it is invoked and adds nothing else.
 */
package app.onboarding.email

class InvokeCallbackAction(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
