package app.session2

import logging.LogTag
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

internal class CacheControlInterceptor(private val diskCache: Cache) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Check Cache-Control: no-cache
        val cacheControl = request.headers["Cache-Control"] ?: ""
        // Substring match, so any directive containing "no-cache" triggers eviction.
        if (cacheControl.contains("no-cache")) {
            // Remove the cached entries for the host
            val urls = diskCache.urls()
            val host = request.url.host
            while (urls.hasNext()) {
                val key = urls.next()
                // Cache keys are full URLs; the host parsed from each key is compared against the
                // request host, case-insensitively, and a matching key is removed.
                if (key.toHttpUrlOrNull()?.host.equals(host, ignoreCase = true)) {
                    LogTag.log(
                        "NetworkModule",
                        "SndpAuthHttpClient - removing from cache: $key",
                    )
                    // Removal goes through the iterator, which also deletes the entry from the
                    // cache.
                    urls.remove()
                }
            }
        }
        // The request always proceeds unchanged, whether or not entries were removed.
        return chain.proceed(request)
    }
}
