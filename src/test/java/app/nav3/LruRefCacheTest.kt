package app.nav3

import app.article.ArticleCacheRef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LruRefCacheTest {
    @Test fun memoryPressureTrimsOnlyTheArticlesNotShownAndTheirReleaseWaitsForTheShownOne() {
        val cache = LruRefCache(10)
        val shown = ArticleCacheRef().apply { inUse = true }
        cache.cache.put("shown", shown)
        for (key in listOf("a", "b", "c", "d")) cache.cache.put(key, ArticleCacheRef())

        // A light trim (10%) drops one entry: the least recently used of those not shown.
        CacheTrimCallbacks(cache).onTrimMemory(20)
        assertEquals(listOf("shown", "b", "c", "d"), cache.snapshotEntries().keys.toList())

        // A moderate-level trim drops 80% of the entries; the shown article stays even past that.
        CacheTrimCallbacks(cache).onTrimMemory(60)
        assertEquals(listOf("shown"), cache.snapshotEntries().keys.toList())

        cache.clear()
        assertEquals(0, cache.cache.size())
        assertTrue(shown.pendingRelease)
    }
}
