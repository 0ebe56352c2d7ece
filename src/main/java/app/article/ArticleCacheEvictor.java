/*
 * Evicts entries from a shared LRU ref cache. evictAllArticleCacheRefs clears the cache outright.
 * evictArticleCacheRefs walks the entries returned by snapshotEntries, evicts the selected ones
 * through the cache, and logs the cache size before and after.
 */
package app.article;

import logging.LogTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Removes the article cache refs whose keys are in the given list from the [articleRefCache].
 */
public final class ArticleCacheEvictor {
    public final app.nav3.LruRefCache articleRefCache;
    public final ArticleCacheKeyGenerator owner;

    public ArticleCacheEvictor(app.nav3.LruRefCache articleRefCache, ArticleCacheKeyGenerator owner) {
        this.articleRefCache = articleRefCache;
        this.owner = owner;
    }

    /** Evicts every article cache ref, whatever screen it belongs to. */
    public final void evictAllArticleCacheRefs() {
        this.articleRefCache.clear();
    }

    public final void evictArticleCacheRefs(ArrayList arrayList) {
        LogTag.log("ArticleCacheFactory", "evictArticleCacheRefs - keys = " + arrayList);
        app.nav3.LruRefCache cache = this.articleRefCache;
        int size = cache.getCache().size();
        Iterator it = cache.snapshotEntries().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Both tests must hold, so a listed key whose value is not an ArticleCacheRef stays.
            // Example: keys [a, b], with a mapped to a ref and b mapped to another object, evicts
            // only a.
            if ((value instanceof ArticleCacheRef) && arrayList.contains(key)) {
                cache.evict(key);
            }
        }
        LogTag.log("ArticleCacheFactory", "evictArticleCacheRefs - articleRefCache size: " + cache.getCache().size() + " was: " + size);
    }
}
