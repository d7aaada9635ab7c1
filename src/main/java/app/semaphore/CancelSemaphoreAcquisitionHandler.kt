package app.semaphore

import app.coroutines.CancelHandler

/**
 * Runs when a waiting acquire is cancelled, freeing its slot in the segment.
 */
internal class CancelSemaphoreAcquisitionHandler(
    private val segment: SemaphoreSegment,
    private val index: Int) : CancelHandler()  {
    override fun invoke(cause: Throwable?) {
        // Mark the slot as cancelled
        segment.acquirers.set(index, CANCELLED)
        // Remove this segment once all of its slots are cleaned, unless it is the tail
        if (segment.cleanedAndPointers.incrementAndGet() == segment.maxSlots && !segment.isTail) {
            segment.remove()
        }
    }
    override fun toString() = "CancelSemaphoreAcquisitionHandler[$segment, $index]"
}
