package app.semaphore

/**
 * Mutual exclusion for coroutines.
 */
interface Mutex {
    /**
     * Locks this mutex, suspending caller while the mutex is locked.
     */
    suspend fun lock(owner: Any?)

    /**
     * Tries to lock this mutex without suspending.
     */
    fun tryLock(owner: Any?): Boolean

    /**
     * Unlocks this mutex.
     */
    fun unlock(owner: Any?)
}
