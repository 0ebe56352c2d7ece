package app.audience

internal class ViewFlushCoroutine(val manager: LocationTagManager)
/**
 * Runs a single repository flush and then returns.
 */
internal suspend fun ViewFlushCoroutine.run() {
    manager.tagRepository.flush()
}
