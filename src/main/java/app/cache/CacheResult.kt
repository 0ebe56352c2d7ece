package app.cache

/** The loaders' cache entry, whose value type the caller's cached result fixes. */
typealias CacheResult = CacheEntry<Any?>
