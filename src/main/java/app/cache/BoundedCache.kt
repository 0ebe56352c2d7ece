package app.cache

/**
 * The repositories' in-memory cache of loaded results: at most maxSize keys ([first], least recently
 * used dropped first), each kept until the max age of its [CacheEntry] passes (expiry times in
 * [second]; no max age keeps it until dropped or cleared). Only successes are kept, so a failed
 * load runs again on the next call.
 */
class BoundedCache(maxSize: Int) {
    val second = HashMap<String, Long>(maxSize)
    val first = KeyedLruCache(maxSize, this)

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> getCachedValue(block: suspend () -> CacheEntry<T>, key: String): Result<T> {
        val cached = first.get(key) as Result<T>?
        val expiry = synchronized(second) { second[key] }
        if (cached != null && (expiry == null || System.currentTimeMillis() < expiry)) return cached
        val entry = block()
        if (entry.value.isSuccess) {
            first.put(key, entry.value)
            entry.maxAge?.let { synchronized(second) { second[key] = System.currentTimeMillis() + it.inWholeMilliseconds } }
        }
        return entry.value
    }

    fun clearTag(key: String) {
        first.remove(key)
    }

    fun flushAll() = first.evictAll()
}
