/*
 * Wraps the back-navigation lambda as a reusable click-action object.
 */
package app.recovery

class NavBackAction(private val navBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        navBack()
    }
}
