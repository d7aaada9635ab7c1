/*
 * Boxes a value whose text form reads Empty[value].
 */
package app.semaphore

private class Empty(@JvmField val value: Any?) {
    override fun toString(): String = "Empty[$value]"
}
