package app.subscription

/**
 * No-op default for onBack and for offersDetail's onAction, shared as a single object.
 */
object EmptyAction : () -> Unit {
    override operator fun invoke() {}
}
