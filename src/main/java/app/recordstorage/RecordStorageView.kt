/*
 * Contract for a component with a resettable ready flag.
 */
package app.recordstorage

interface RecordStorageView {
    fun isReady(): Boolean
    fun setReady(z: Boolean)
    fun reset()
}
