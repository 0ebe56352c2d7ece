/*
 * Singleton player event with no fields. Every instance of the class equals any other, and
 * hashCode returns one constant, keeping the two consistent. serializer() hands out a serializer
 * that a ProvidedValueFactory builds on first use.
 */
package app.events;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

@kotlinx.serialization.Serializable
public final class MuteEvent implements PlayerEvent {
    public static final MuteEvent INSTANCE = new MuteEvent();
    /**
     * PUBLICATION mode lets racing first calls each run the factory, but only one result is kept
     * for later calls.
     */
    public static final kotlin.Lazy serializerDelegate = LazyDelegates.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(23));

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MuteEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1820608736;
    }

    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) serializerDelegate.getValue();
    }

    @Override
    public String toString() {
        return "MuteEvent";
    }
}
