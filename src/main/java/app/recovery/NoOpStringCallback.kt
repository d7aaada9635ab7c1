/*
 * Does nothing with its argument; serves as the default navigation target.
 */
package app.recovery

object NoOpStringCallback : (String) -> Unit {
    override fun invoke(p1: String) {}
}
