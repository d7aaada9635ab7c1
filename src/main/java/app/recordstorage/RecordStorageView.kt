package app.recordstorage

/**
 * Readiness flag plus a hook to clear the storage view's state.
 */
interface RecordStorageView {
    var isReady: Boolean
    fun reset()
}
