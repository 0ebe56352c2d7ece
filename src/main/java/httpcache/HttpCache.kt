package httpcache

import java.io.File
import okhttp3.Cache

/** At most this many bytes of responses are kept on disk. */
private const val HTTP_CACHE_SIZE_BYTES = 10L * 1024 * 1024

/** The disk cache of the session HTTP client's OkHttp engine, kept in [directory]. */
fun HttpCache(directory: File): Cache = Cache(directory, HTTP_CACHE_SIZE_BYTES)
