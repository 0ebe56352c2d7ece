package fi.selbenix.maggio.reader.cache

import android.graphics.Bitmap
import fi.selbenix.maggio.reader.rendering.TiledBitmap
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageCacheTest {
    private fun page() = TiledBitmap(arrayOf(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))

    @Test
    fun aRenderedPageStaysCachedAfterTheRendererReleasesItAndTheCacheIsWeighedByBytes() {
        // Room for two 10x10 ARGB pages (400 bytes each).
        val cache = ImageCache(ImageCache.ImageCacheParams().apply { memCacheSize = 800 })
        val first = page()
        // The renderer's way: add, hand on, release its reference.
        cache.addBitmapToCache("p1", first).release()
        cache.addBitmapToCache("p2", page()).release()

        val hit = cache.getBitmapFromMemCache("p1")
        assertSame(first, hit.`object`)
        hit.release()

        cache.addBitmapToCache("p3", page()).release()
        // p2 was the least recently used when p3 made the cache too heavy.
        assertNull(cache.getBitmapFromMemCache("p2"))
        assertNotNull(cache.getBitmapFromMemCache("p1"))
    }
}
