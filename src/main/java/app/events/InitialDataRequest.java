/*
 * Single-instance player event with no data, reached through INSTANCE; serializer() returns a
 * serializer built on first use by ProvidedValueFactory(20) and reused afterwards.
 */
package app.events;

import app.article.LazyDelegates;

import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class InitialDataRequest implements PlayerEvent {
    public static final InitialDataRequest INSTANCE = new InitialDataRequest();
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(20));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "InitialDataRequest";
    }

    public int hashCode() {
        // The hash is a fixed constant, which agrees with equals because every InitialDataRequest
        // equals every other.
        return -2067146398;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InitialDataRequest)) {
            return false;
        }
        return true;
    }
}
