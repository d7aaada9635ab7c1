/*
 * No-op function object, ContentCard's default onFocus callback.
 */
package app.player

object ContentCardDefaultAction : () -> Unit {
    override fun invoke() {
    }
}
