/*
 * Combines two callbacks into one that runs first, then second.
 */
package app.ui.option

class ChainedAction(
    private val first: () -> Unit,
    private val second: () -> Unit
) : () -> Unit {
    override fun invoke() {
        first()
        second()
    }
}
