/*
 * An Android LruCache in which every entry has size 1, so maxSize counts entries. It creates
 * nothing on a miss and drops the matching key from the owner's HashMap whenever an entry leaves.
 */
package app.cache;

import android.util.LruCache;

import java.util.HashMap;

public final class KeyedLruCache extends LruCache {
    public final BoundedCache owner;

    public KeyedLruCache(int maxSize, BoundedCache taggedHolder) {
        super(maxSize);
        this.owner = taggedHolder;
    }

    @Override
    public final Object create(Object key) {
        return null;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        String str = (String) key;
        Long removed = (Long) ((HashMap) this.owner.getSecond()).remove(str);
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        return 1;
    }
}
