/*
 * Does nothing when invoked; DeleteContentDialog uses it as the default onUpdateRecordStorage.
 */
package app.ui.option

object NoOpActionD : () -> Unit {
    override fun invoke() {}
}
