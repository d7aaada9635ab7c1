/*
 * Adapts a Kotlin lambda into a Function0 object that simply runs it.
 */
package app.subscription

class ActionInvoker(val action: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        action.invoke()
    }
}
