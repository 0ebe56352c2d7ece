/*
 * Builds a SemaphoreSegment from an id and the previous segment, with 0 as third argument.
 */
package app.semaphore

object CreateSegmentReference : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(
        id: Long,
        prev: SemaphoreSegment?
    ): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
