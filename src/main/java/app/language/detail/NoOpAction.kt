package app.language.detail

/**
 * Shared do-nothing action used as the default onBack and onFocus callback. One shared instance,
 * so every call that omits them passes the same object.
 */
class NoOpAction : () -> Unit {

    companion object {
        @JvmStatic val Instance = NoOpAction()
    }
    override fun invoke() {

    }
}
