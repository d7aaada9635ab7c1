/*
 * Shared no-op action used when ShowOptions gets no fromNow handler.
 */
package app.playing.modal

internal class DefaultFromNowAction private constructor() : () -> Unit {
    override fun invoke() { /* DO NOTHING */
    }

    companion object {
        val instance = DefaultFromNowAction()
    }
}
