/*
 * Player event without fields, shared as INSTANCE; toString prints PlayEvent and hashCode returns
 * one constant.
 */
package app.events;

import app.article.LazyDelegates;

import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class PlayEvent implements PlayerEvent {
    public static final PlayEvent INSTANCE = new PlayEvent();
    /**
     * This PUBLICATION-mode Lazy calls ProvidedValueFactory(25) on the first serializer() call;
     * concurrent first callers may both run it, but all get the first published result.
     */
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(25));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "PlayEvent";
    }

    public int hashCode() {
        return -563546395;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayEvent)) {
            return false;
        }
        return true;
    }
}
