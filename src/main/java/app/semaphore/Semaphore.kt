package app.semaphore

/**
 * Counting semaphore for coroutines.
 */
interface Semaphore {
    /**
     * Acquires a permit, suspending the caller until one is available.
     */
    suspend fun acquire()

    /**
     * Releases a permit.
     */
    fun release()

}
