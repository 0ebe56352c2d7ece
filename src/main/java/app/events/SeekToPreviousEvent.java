/*
 * Singleton player event with no payload; serializer() unwraps a lazily created serializer from
 * ProvidedValueFactory(29), and toString yields SeekToPreviousEvent.
 */
package app.events;

import app.article.LazyDelegates;

import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class SeekToPreviousEvent implements PlayerEvent {
    public static final SeekToPreviousEvent INSTANCE = new SeekToPreviousEvent();
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(29));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "SeekToPreviousEvent";
    }

    /**
     * Returning one constant keeps hashCode consistent with equals, which matches any
     * SeekToPreviousEvent by type alone.
     */
    public int hashCode() {
        return 1004796399;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeekToPreviousEvent)) {
            return false;
        }
        return true;
    }
}
