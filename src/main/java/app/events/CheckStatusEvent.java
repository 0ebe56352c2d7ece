/*
 * Singleton player event with no fields. Any two instances compare equal and share one constant
 * hash. serializer() returns a serializer built lazily from a ProvidedValueFactory on first use.
 */
package app.events;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

@kotlinx.serialization.Serializable
public final class CheckStatusEvent implements PlayerEvent {
    public static final CheckStatusEvent INSTANCE = new CheckStatusEvent();
    /**
     * PUBLICATION mode lets racing first calls each run the factory, but only one result is kept
     * and returned on every later call.
     */
    public static final kotlin.Lazy serializerDelegate = LazyDelegates.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(17));

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckStatusEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1645602911;
    }

    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) serializerDelegate.getValue();
    }

    @Override
    public String toString() {
        return "CheckStatusEvent";
    }
}
