/*
 * No-op function object, ActionButton's default onFocus callback.
 */
package app.player

object ActionButtonDefaultAction : () -> Unit {
    override fun invoke() {
    }
}
