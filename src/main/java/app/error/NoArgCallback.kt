/*
 * Wraps a lambda as a () -> Unit class that forwards each invoke.
 */
package app.error

class NoArgCallback(val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
