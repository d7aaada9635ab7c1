/*
 * Wraps an Int as an input kind; toString names 1 as Touch and 2 as Keyboard, and any other value
 * as Error.
 */
package app.input

inline class InputKind(val value: Int) {
    override fun toString() = when {
        this == Touch -> "Touch"
        this == Keyboard -> "Keyboard"
        else -> "Error"
    }

    companion object {
        val Touch = InputKind(1)
        val Keyboard = InputKind(2)
    }
}
