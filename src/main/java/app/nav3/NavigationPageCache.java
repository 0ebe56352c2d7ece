package app.nav3;

import app.article.ArticleCacheRef;

import android.util.LruCache;

/**
 * LRU of article refs, counted one unit per entry, so maxSize is an entry count.
 */
public final class NavigationPageCache extends LruCache {
    @Override
    public final Object create(Object key) {
        // Null means a miss is never filled in automatically.
        return null;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        ArticleCacheRef newRef = (ArticleCacheRef) newValue;
        ArticleCacheRef oldRef = (ArticleCacheRef) oldValue;
        // The old value's refs are released on every removal, eviction or replacement; a removed
        // null value, or one put again in place of itself, is skipped.
        if (!(oldRef instanceof ArticleCacheRef)) {
            oldRef = null;
        }
        if (oldRef != null && oldRef != newRef) {
            oldRef.releaseRefs();
        }
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        return 1;
    }

    public NavigationPageCache(int maxSize) {
        super(maxSize);
    }
}
