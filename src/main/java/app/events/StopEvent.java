/*
 * Data-free player event reached through INSTANCE; unlike several sibling events, its lazy
 * serializer comes from EventDescriptorProvider(3).
 */
package app.events;

import app.article.LazyDelegates;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class StopEvent implements PlayerEvent {
    public static final StopEvent INSTANCE = new StopEvent();
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new EventDescriptorProvider(3));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "StopEvent";
    }

    public int hashCode() {
        return -1350874409;
    }

    /**
     * equals holds for any two StopEvent objects, so the fixed hash stays consistent with it.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StopEvent)) {
            return false;
        }
        return true;
    }
}
