package app.language.detail

/**
 * Shared do-nothing action used as the default onBack callback.
 */
class NoOpAction : () -> Unit {

    companion object {
        @JvmStatic val Instance = NoOpAction()
    }
    override fun invoke() {

    }
}
