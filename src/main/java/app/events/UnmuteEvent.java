/*
 * Player event without fields, kept as INSTANCE, with its serializer built on first request from
 * EventDescriptorProvider(5) and cached in PUBLICATION mode.
 */
package app.events;

import app.article.LazyDelegates;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class UnmuteEvent implements PlayerEvent {
    public static final UnmuteEvent INSTANCE = new UnmuteEvent();
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new EventDescriptorProvider(5));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "UnmuteEvent";
    }

    public int hashCode() {
        return -1539000089;
    }

    /**
     * Type is the only test in equals, so the constant hashCode is consistent for every
     * UnmuteEvent.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UnmuteEvent)) {
            return false;
        }
        return true;
    }
}
