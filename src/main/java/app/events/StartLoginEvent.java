/*
 * Singleton player event with no fields. Any instance equals any other and hashes to one constant.
 * serializer() returns an object serializer named "startLogin", built lazily by
 * EventDescriptorProvider kind 1.
 */
package app.events;

import app.article.LazyDelegates;

@kotlinx.serialization.Serializable
public final class StartLoginEvent implements PlayerEvent {
    public static final StartLoginEvent INSTANCE = new StartLoginEvent();
    public static final kotlin.Lazy serializerDelegate = LazyDelegates.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new EventDescriptorProvider(1));

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartLoginEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 1230138600;
    }

    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) serializerDelegate.getValue();
    }

    @Override
    public String toString() {
        // This text differs from the serial name "startLogin", so it cannot stand in for it.
        return "StartLogin";
    }
}
