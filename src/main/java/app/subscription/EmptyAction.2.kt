package app.subscription

/**
 * No-op default that lets callers of offersDetail leave onAction unset.
 */
object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
