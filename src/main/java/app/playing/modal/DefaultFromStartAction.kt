/*
 * Shared no-op action used when ShowOptions gets no fromStart handler.
 */
package app.playing.modal

internal class DefaultFromStartAction private constructor() : () -> Unit {
    override fun invoke() { /* DO NOTHING */ }

    companion object {
        val instance = DefaultFromStartAction()
    }
}
