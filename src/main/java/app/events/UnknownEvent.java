/*
 * Stateless player event held as INSTANCE whose serializer is created lazily by
 * EventDescriptorProvider(4); toString prints Unknown, not the class name.
 */
package app.events;

import app.article.LazyDelegates;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class UnknownEvent implements PlayerEvent {
    public static final UnknownEvent INSTANCE = new UnknownEvent();
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new EventDescriptorProvider(4));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "Unknown";
    }

    public int hashCode() {
        return -806353111;
    }

    /**
     * Any UnknownEvent equals any other, which keeps the constant hashCode consistent.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UnknownEvent)) {
            return false;
        }
        return true;
    }
}
