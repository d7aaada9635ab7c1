/*
 * Does nothing when invoked; DeleteContentDialog uses it as the default onDelete.
 */
package app.ui.option

object NoOpActionC : () -> Unit {
    override fun invoke() {}
}
