/*
 * Completion callback that unlocks the mutex for its owner, ignoring the cause.
 */
package app.semaphore

class ReleaseAction(
    private val mutex: MutexImpl,
    private val owner: Any?
): ( Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        mutex.unlock(owner)
    }
}
