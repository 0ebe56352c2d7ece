/*
 * Wraps an Android LruCache whose values are ReferenceCount containers, so an entry leaving the
 * LRU is not dropped at once. The removal callback releases the cache's own reference and holds
 * the container in a retained set until the listener installed by put routes it to onFree. get and
 * put both hand out containers that have been retained. The public methods and the removal
 * callback all synchronize on this instance.
 */
package fi.selbenix.maggio.reader.cache;

import android.util.LruCache;

import fi.selbenix.common.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
    ReferenceCountCache maintains objects and does not dispose them immediately when they are
    evicted from the cache.
*/

public class ReferenceCountCache<T>
{
    private final LruCache<String, ReferenceCount<T>> mCache;
    private final Set<ReferenceCount<T>> mRetainedObjects;

    public ReferenceCountCache(int maxSize) {
        mRetainedObjects = Collections.synchronizedSet(new HashSet<ReferenceCount<T>>());
        // LruCache calls entryRemoved for evictions, for replacements by put with the same key,
        // and for each entry during evictAll.
        mCache = new LruCache<String, ReferenceCount<T>>(maxSize) {
            @Override
            public void entryRemoved(boolean evicted, String key, ReferenceCount<T> oldValue, ReferenceCount<T> newValue)
            {
                synchronized(ReferenceCountCache.this) {
                    // Keep the removed container retained until its last reference is released.
                    mRetainedObjects.add(oldValue);

                    // Release the cache's own reference to the removed container.
                    oldValue.release();
                }
            }

            @Override
            public int sizeOf(String key, ReferenceCount<T> value)
            {
                return ReferenceCountCache.this.sizeOf(key, value);
            }
        };
    }

    /**
     * The default of 1 makes maxSize a count of entries. ImageCache overrides this to return the
     * bitmap's own size, which makes maxSize a memory budget instead.
     */
    public int sizeOf(String key, ReferenceCount<T> value)
    {
        return 1;
    }

    /**
     * Reached through the listener each container gets in put. It drops the container from the
     * retained set, then passes the object to the subclass hook entryFreed.
     */
    private void onFree(ReferenceCount<T> container, T object)
    {
        synchronized (ReferenceCountCache.this) {
            mRetainedObjects.remove(container);
            entryFreed(object);

            Log.verbose("Retained objects after free: " + mRetainedObjects.size());
        }
    }

    public void entryFreed(T object)
    {
    }

    public final synchronized int hitCount()
    {
        return mCache.hitCount();
    }

    public final synchronized int maxSize()
    {
        return mCache.maxSize();
    }

    public final synchronized int missCount()
    {
        return mCache.missCount();
    }

    public final synchronized int size()
    {
        return mCache.size();
    }

    public final synchronized Map<String, ReferenceCount<T>> snapshot()
    {
        return mCache.snapshot();
    }

    public final ReferenceCount<T> get(String key)
    {
        synchronized (this) {
            ReferenceCount<T> container = mCache.get(key);
            // A hit adds one reference for the caller. A miss returns null and changes only
            // LruCache's miss count.
            if (container != null)
                container.retain();
            return container;
        }
    }

    public final void evictAll()
    {
        synchronized (this) {
            // evictAll fires entryRemoved for every entry, which adds each to the retained set and
            // releases the cache's reference; the set is emptied afterwards.
            mCache.evictAll();
            mRetainedObjects.clear();
        }
    }

    public final ReferenceCount<T> put(String key, T object)
    {
        synchronized (this) {
            // Each stored value gets a fresh container, whose listener sends the freeing of this
            // container back to onFree.
            ReferenceCount<T> container = new ReferenceCount<T>(object, new ReferenceCount.ReferenceCountListener<T>() {
                @Override
                public void onFree(ReferenceCount<T> container, T object)
                {
                    ReferenceCountCache.this.onFree(container, object);
                }
            });

            // We'll keep our own reference to `container` until it is dropped by mCache.entryRemoved.
            container.retain();

            // Any previous entry for `key` will be released by mCache.entryRemoved
            mCache.put(key, container);

            return container;
        }

    }
}
