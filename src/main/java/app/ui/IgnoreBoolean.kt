/*
 * A shared (Boolean) -> Unit that does nothing; showTextField uses it as its default focus
 * callback.
 */
package app.ui

object IgnoreBoolean : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
    }
}
