/*
 * Wraps a NavigationPageCache of ArticleCacheRef values so that each entry these methods remove
 * has releaseRefs called on it.
 */
package app.nav3

import app.article.ArticleCacheRef

class LruRefCache(maxEntries: Int) {

    /** The underlying LRU map of cached entries. */
    val cache: NavigationPageCache = NavigationPageCache(maxEntries)

    fun evict(key: Any) {
        (cache.remove(key) as? ArticleCacheRef)?.releaseRefs()
    }

    fun clear() {
        // Copied before evictAll so the removed values can still be released afterwards.
        val snapshot: LinkedHashMap<Any, ArticleCacheRef> = snapshotEntries()
        cache.evictAll()
        for (value in snapshot.values) {
            (value as? ArticleCacheRef)?.releaseRefs()
        }
    }

    fun trimTo(maxSize: Int) {
        if (cache.size() <= maxSize) {
            return
        }
        val snapshot: LinkedHashMap<Any, ArticleCacheRef> = snapshotEntries()
        val unreferenced: LinkedHashMap<Any, ArticleCacheRef> = LinkedHashMap()
        for ((key, ref) in snapshot) {
            // Entries in use are never evicted, so the size can stay above maxSize: 5 entries with
            // 4 in use and maxSize 2 leave 4.
            if (!ref.inUse) {
                unreferenced[key] = ref
            }
        }
        for (key in unreferenced.keys) {
            if (cache.size() > maxSize) {
                evict(key)
            }
        }
    }

    fun snapshotEntries(): LinkedHashMap<Any, ArticleCacheRef> {
        val snapshot: Map<*, *> = cache.snapshot()
        val result: LinkedHashMap<Any, ArticleCacheRef> = LinkedHashMap()
        for ((key, value) in snapshot) {
            if (value as ArticleCacheRef? != null) {
                result[key as Any] = value
            }
        }
        return result
    }
}
