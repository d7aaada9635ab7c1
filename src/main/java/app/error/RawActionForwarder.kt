/*
 * Forwards each invoke to the wrapped action; BackButton uses it as its click handler.
 */
package app.error

class RawActionForwarder(
    private val action: () -> Unit
) : () -> Unit {

    override fun invoke() {
        action()
    }
}
