package reminder

/**
 * Represents an action that does nothing.
 */
internal object NoOpAction : () -> Unit {

    /**
     * Calling it has no effect, so it fits any () -> Unit.
     */
    override fun invoke() {
        // NO OP
    }

}
