/*
 * Frees entries from an LruRefCache under memory pressure: low memory empties it, and each trim
 * level maps to a share of the current entries to drop, which becomes a reduced size limit for
 * trimTo.
 */
package app.nav3

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import logging.LogTag
import kotlin.math.roundToInt

class CacheTrimCallbacks(val cache: LruRefCache) : ComponentCallbacks2 {
    override fun onConfigurationChanged(configuration: Configuration) {
    }

    override fun onLowMemory() {
        LogTag.log("LruRefCache", "onLowMemory - trim cache")
        cache.trimTo(0)
    }

    override fun onTrimMemory(level: Int) {
        LogTag.log("LruRefCache", "onTrimMemory (level: $level)")
        // Number of entries to drop for the given memory pressure level
        val percentToAvoid: Int = when (level) {
            // Worked numbers: 10 entries at level 15 drop 3 and trim to 7, but 4 entries at level
            // 20 give 0.4, which rounds to 0, so nothing is trimmed.
            15 -> (cache.cache.size().toDouble() * 0.3).roundToInt()
            20 -> (cache.cache.size().toDouble() * 0.1).roundToInt()
            40 -> (cache.cache.size().toDouble() * 0.5).roundToInt()
            60 -> (cache.cache.size().toDouble() * 0.8).roundToInt()
            80 -> cache.cache.size()
            else -> 0
        }
        LogTag.log("LruRefCache", "onTrimMemory - trim $percentToAvoid out of ${cache.cache.size()}")
        if (percentToAvoid > 0) {
            cache.trimTo(cache.cache.size() - percentToAvoid)
            LogTag.log("LruRefCache", "onTrimMemory - cache entries after trim: ${cache.cache.size()}")
        }
    }
}
