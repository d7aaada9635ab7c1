package app.onboarding.email

class InvokeCallbackAction(
    private val callback: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Runs the wrapped callback unchanged, once per invocation.
        callback()
    }
}
