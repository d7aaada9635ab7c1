/*
 * Does nothing when invoked; DeleteContentDialog uses it as the default updateRibbon.
 */
package app.ui.option

object NoOpActionA : () -> Unit {
    override fun invoke() {}
}
