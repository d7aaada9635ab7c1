package app.subscription

/**
 * No-op default for onBack, shared as a single object.
 */
object EmptyAction : () -> Unit {
    override operator fun invoke() {}
}
