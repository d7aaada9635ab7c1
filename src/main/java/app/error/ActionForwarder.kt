/*
 * Function object that forwards each invoke call straight to the wrapped action.
 */
package app.error

class ActionForwarder(private val action: () -> Unit) : () -> Unit {
    override fun invoke(){
        action()
    }
}
