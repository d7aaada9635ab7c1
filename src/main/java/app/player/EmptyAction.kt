/*
 * No-op function object for any () -> Unit callback slot.
 */
package app.player

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
