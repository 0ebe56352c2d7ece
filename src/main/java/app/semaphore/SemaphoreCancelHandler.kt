package app.semaphore

/**
 * Cancellation callback whose kind selects whether ownership is reassigned before the lock is
 * released.
 */
public class SemaphoreCancelHandler(
    public val owner: Mutex,
    public val waiter: SemaphoreWaiter,
    public val kind: Int
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        when (kind) {
            // Kind 0 releases on behalf of the waiter's owner without touching the recorded owner.
            0 -> owner.release(waiter.lockOwner)
            else -> {
                // Hand the lock to the waiter's owner before releasing it
                Mutex.ownerUpdater.set(owner, waiter.lockOwner)
                owner.release(waiter.lockOwner)
            }
        }
    }
}
