/*
 * A shared do-nothing (String) -> Unit, BasicInputField's default onAction.
 */
package app.error

class EmptyStringCallback : (String) -> Unit {
    override fun invoke(p1: String) {

    }

    companion object {
        val Instance: EmptyStringCallback = EmptyStringCallback()
    }
}
