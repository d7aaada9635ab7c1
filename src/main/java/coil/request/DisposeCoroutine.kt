/*
 * Callable wrapper that disposes the manager's delegate when invoked.
 */
package coil.request

class DisposeCoroutine(
    private val manager: ViewTargetRequestManager
) {

    operator fun invoke() {
        manager.dispose(null)
    }
}
