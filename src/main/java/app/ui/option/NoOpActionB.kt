/*
 * Does nothing when invoked; DeleteContentDialog uses it as the default onCancel.
 */
package app.ui.option

object NoOpActionB : () -> Unit {
    override fun invoke() {}
}
