/*
 * Keeps ImageCache instances in a SparseArray keyed by an integer id, registered with setUpCache
 * and looked up with getCache. Each id can be set up only once and must be set up before getCache
 * is called: both methods throw rather than replace a cache or create one on demand.
 */
package fi.selbenix.maggio.reader.cache;

import android.util.SparseArray;

public class ImageCacheManager
{
    public static final int CACHE_ID_THUMBNAILS = 1;
    public static final int CACHE_ID_FULLSIZE = 2;

    private SparseArray<ImageCache> mCaches;

    public ImageCacheManager(int maxCaches)
    {
        mCaches = new SparseArray<>(maxCaches);
    }

    public void clearAllCaches()
    {
        // Walks by position and turns each position back into its key with keyAt, so every
        // registered cache is cleared whatever ids were used.
        for(int i = 0, size = mCaches.size(); i < size; ++i)
            mCaches.get(mCaches.keyAt(i)).clearCache();
    }

    public ImageCache getCache(int cacheID)
    {
        ImageCache cache = mCaches.get(cacheID);
        if (cache == null)
            throw new IllegalArgumentException("no such cache: " + cacheID);
        return cache;
    }

    public void setUpCache(int cacheID, float percentageOfRAM)
    {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        // The percentage must lie in 0.01–0.8, or IllegalArgumentException is thrown before
        // anything is registered. For example, 0.2 of a 256 MB heap limit gives memCacheSize =
        // round(0.2 × 268435456) = 53687091 bytes.
        cacheParams.setMemCacheSizePercent(percentageOfRAM);
        setUpCache(cacheID, new ImageCache(cacheParams));
    }

    public void setUpCache(int cacheID, ImageCache cache)
    {
        if (mCaches.get(cacheID) != null)
            throw new IllegalStateException("cache already exists: " + cacheID);
        mCaches.put(cacheID, cache);
    }
}
