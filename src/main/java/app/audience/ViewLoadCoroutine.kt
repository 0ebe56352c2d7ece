package app.audience

internal class ViewLoadCoroutine(val manager: LocationTagManager)
/**
 * Saves every cached tag emission; suspends while the flow is active.
 */
internal suspend fun ViewLoadCoroutine.run() {
    manager.tagRepository.cachedTags
        .collect(manager::saveCachedTags)
}
