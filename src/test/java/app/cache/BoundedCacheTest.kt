/*
 * Feeds BoundedCache loaders that each return the number of their own call, so a returned number
 * shows whether a value came from the cache or from a new load. This covers hits, clearing a tag,
 * failures that are not stored, expiry by max age, and eviction once more keys are stored than
 * fit.
 */
package app.cache

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoundedCacheTest {
    private var loads = 0
    /**
     * loads goes up only when the cache runs the loader, so the first load gets 1, the next 2, and
     * so on.
     */
    private fun load(key: String, cache: BoundedCache, entry: (Int) -> CacheEntry<Int>) =
        runBlocking { cache.getCachedValue({ entry(++loads) }, key) }

    @Test fun keepsSuccessesUntilMaxAgeOrClearAndRetriesFailures() {
        // Room for 2 keys; a, b and c are stored in turn below.
        val cache = BoundedCache(2)
        assertEquals(Result.success(1), load("a", cache) { CacheEntry(Result.success(it)) })
        assertEquals(Result.success(1), load("a", cache) { CacheEntry(Result.success(it)) }) // a hit: not loaded again
        cache.clearTag("a")
        assertEquals(Result.success(2), load("a", cache) { CacheEntry(Result.success(it)) })

        val failure = IllegalStateException("offline")
        // This is the loader's 3rd call; the failure is returned but not stored, so b's next read
        // loads again and gets 4.
        assertEquals(Result.failure<Int>(failure), load("b", cache) { CacheEntry(Result.failure(failure)) })
        assertEquals(Result.success(4), load("b", cache) { CacheEntry(Result.success(it)) }) // the failure was not kept

        // Stored with a 1 ms max age; the 5 ms sleep that follows is enough for it to expire.
        assertEquals(Result.success(5), load("c", cache) { CacheEntry(Result.success(it), 1.milliseconds) })
        Thread.sleep(5)
        assertEquals(Result.success(6), load("c", cache) { CacheEntry(Result.success(it)) }) // expired: loaded again
        assertEquals(Result.success(6), load("c", cache) { CacheEntry(Result.success(it)) }) // stored again without a max age: kept
        assertEquals(Result.success(7), load("a", cache) { CacheEntry(Result.success(it)) }) // dropped: only 2 keys fit
    }
}
