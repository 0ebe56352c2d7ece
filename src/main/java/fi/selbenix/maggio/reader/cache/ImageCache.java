package fi.selbenix.maggio.reader.cache;

import fi.selbenix.maggio.reader.rendering.TiledBitmap;

import java.util.HashMap;
import java.util.Map;

/*
    ReferenceCountCache maintains objects and does not dispose them immediately when they are
    evicted from the cache.
*/
public class ImageCache
{
    // log info on cache hit / misses
    public static final boolean LOG_STATS = true;

    /**
     * Image cache params for {@link fi.selbenix.maggio.reader.cache.ImageCache} configuration
     */
    public static class ImageCacheParams
    {
        /**
         * Default budget in bytes: 5 * 1024 * 1024 = 5,242,880, used when setMemCacheSizePercent
         * is never called.
         */
        private static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 5; // 5MB

        /**
         * Memory cache size
         */
        public int memCacheSize = DEFAULT_CACHE_SIZE;

        /**
         * Sets memory cache size based on a percentage of the max available VM memory. Eg. setting
         * percent to 0.2 would set the memory cache to one fifth of the available memory.
         *
         * @param percent
         *         Percent of available app memory to use to size memory cache. Must be between
         *         0.01 and 0.8 (inclusive) to prevent erroneous usage. The value should be
         *         quite conservative.
         */
        public void setMemCacheSizePercent(float percent)
        {
            // Rejects values outside the inclusive range before touching memCacheSize, so a failed
            // call leaves the previous size in place.
            if (percent < 0.01f || percent > 0.8f)
                throw new IllegalArgumentException(
                        "setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)"
                );

            final long maxMemory = Runtime.getRuntime().maxMemory();
            // Math.round on a float times a long yields a long, cast-free only because the result
            // is assigned through an int field; for example 0.2 of a 256 MB heap gives about
            // 53,687,091 bytes.
            memCacheSize = Math.round(percent * maxMemory);
        }

    }

    private final ImageCacheParams mCacheParams;
    /**
     * Entries are weighed by TiledBitmap.sizeOf, so the cache limit is in the same units as
     * memCacheSize rather than an entry count.
     */
    private final ReferenceCountCache<TiledBitmap> mMemoryCache;
    private Stats mStats;

    public ImageCache(ImageCacheParams cacheParams)
    {
        mCacheParams = cacheParams;
        mMemoryCache = new ReferenceCountCache<TiledBitmap>(mCacheParams.memCacheSize)
        {
            @Override
            public int sizeOf(String key, ReferenceCount<TiledBitmap> value)
            {
                // Must stay consistent for an entry's lifetime; the underlying LruCache subtracts
                // this same value on removal.
                return value.getObject().sizeOf();
            }
        };

    }

    /**
     * Adds a bitmap to the memory cache.
     *
     * @param data
     *         Unique identifier for the bitmap to store
     * @param value
     *         The bitmap drawable to store
     * @return The cached reference, or null on null data or value
     */
    public ReferenceCount<TiledBitmap> addBitmapToCache(String data, TiledBitmap value)
    {
        // Add to memory cache
        if (data == null || value == null)
            return null;

        // Returns the newly created container, already retained once by the cache and not retained
        // for the caller.
        return mMemoryCache.put(data, value);
    }

    /**
     * Clears the memory cache associated with this ImageCache object.
     */
    public void clearCache()
    {
        // Also drops the set of evicted but still referenced containers, so their later release no
        // longer finds them in that set.
        mMemoryCache.evictAll();
    }

    public String dumpToString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageCache@").append(Integer.toHexString(super.hashCode()));
        builder.append("{ ");
        builder.append("mMemoryCache.size: ").append(mMemoryCache.size());
        builder.append("}");

        return builder.toString();
    }

    /**
     * @param data
     *         Unique identifier for which item to get
     * @return The tile, if found in cache.
     */
    public ReferenceCount<TiledBitmap> getBitmapFromMemCache(String data)
    {
        // A non-null result has been retained on the caller's behalf and must be released once the
        // caller is done with it.
        return mMemoryCache.get(data);
    }

    public Stats getStats()
    {
        // Created lazily on first request and never reset; not synchronized, so concurrent first
        // calls can create two instances.
        if (mStats == null)
            mStats = new Stats();
        return mStats;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageCache@").append(Integer.toHexString(super.hashCode()));
        builder.append("{ ");
        builder.append("mMemoryCache.size: ").append(mMemoryCache.size());
        builder.append("}");

        return builder.toString();
    }

    public class Stats
    {
        private final HashMap<String, StatsEntry> mStatsMap;
        private final StringBuilder mBuilder;

        Stats()
        {
            mStatsMap = new HashMap<>();
            mBuilder = new StringBuilder();
        }

        public String dumpToString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Stats, ");

            builder.append("memory hits/misses: ");
            builder.append(mMemoryCache.hitCount());
            builder.append("/");
            builder.append(mMemoryCache.missCount());

            builder.append(", memory alloc/max/%: ");
            builder.append(mMemoryCache.size() / 1024.0f);
            builder.append("/");
            builder.append(mMemoryCache.maxSize() / 1024.0f);
            // Integer division is avoided by casting both sides; with a zero maxSize this yields
            // NaN or infinity, printed via the int cast.
            float inUse = (float)mMemoryCache.size() /
                    (float)mMemoryCache.maxSize() * 100.0f;
            builder.append("/");
            builder.append((int)inUse);

            for(Map.Entry<String, StatsEntry> entry: mStatsMap.entrySet()) {
                StatsEntry statsEntry = entry.getValue();
                builder.append(", {");
                builder.append(entry.getKey());

                builder.append(", decoded: ");
                builder.append(statsEntry.numDecoded);

                // numCacheHit is counted by log but never included in this dump.
                builder.append(", reuse try/actual: ");
                builder.append(statsEntry.numReused);
                builder.append("/");
                builder.append(statsEntry.numReuseFound);

                builder.append("}");
            }

            return builder.toString();
        }

        /**
         * Reuses one StringBuilder for the key, so this method is not safe to call from multiple
         * threads at once; 320 by 240 gives key "320x240".
         */
        public StatsEntry get(int width, int height)
        {
            mBuilder.setLength(0);
            mBuilder.append(width).append('x').append(height);
            String key = mBuilder.toString();

            StatsEntry statsEntry = mStatsMap.get(key);
            if (statsEntry == null) {
                statsEntry = new StatsEntry();
                mStatsMap.put(key, statsEntry);
            }

            return statsEntry;
        }

        /**
         * Null and false flags are both ignored; only Boolean.TRUE increments a counter.
         */
        public void log(int width, int height,
                        Boolean decoded, Boolean reused, Boolean cacheHit, Boolean reuseFoundFlag)
        {
            StatsEntry statsEntry = get(width, height);

            if (Boolean.TRUE.equals(decoded))
                ++statsEntry.numDecoded;

            if (Boolean.TRUE.equals(reused))
                ++statsEntry.numReused;

            if (Boolean.TRUE.equals(cacheHit))
                ++statsEntry.numCacheHit;

            if (Boolean.TRUE.equals(reuseFoundFlag))
                ++statsEntry.numReuseFound;

        }

        public class StatsEntry
        {
            public long numDecoded;
            public long numReused;
            public long numCacheHit;
            public long numReuseFound;
        }
    }
}
