/*
 * Data-free player event exposed as the INSTANCE singleton, with a serializer obtained lazily from
 * ProvidedValueFactory(24) and kept in $cachedSerializer$delegate.
 */
package app.events;

import app.article.LazyDelegates;

import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class PauseEvent implements PlayerEvent {
    public static final PauseEvent INSTANCE = new PauseEvent();
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(24));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "PauseEvent";
    }

    public int hashCode() {
        return -1545114875;
    }

    /**
     * equals accepts any PauseEvent, so a separately constructed one still matches INSTANCE and
     * the fixed hashCode stays consistent.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PauseEvent)) {
            return false;
        }
        return true;
    }
}
