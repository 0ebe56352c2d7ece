/*
 * Singleton player event with no fields. Any instance equals any other and hashes to one constant.
 * serializer() returns an object serializer named "startRegistration", built lazily by
 * EventDescriptorProvider kind 2.
 */
package app.events;

import app.article.LazyDelegates;

@kotlinx.serialization.Serializable
public final class StartRegistrationEvent implements PlayerEvent {
    public static final StartRegistrationEvent INSTANCE = new StartRegistrationEvent();
    public static final kotlin.Lazy serializerDelegate = LazyDelegates.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new EventDescriptorProvider(2));

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartRegistrationEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 1047924314;
    }

    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) serializerDelegate.getValue();
    }

    @Override
    public String toString() {
        // This text differs from the serial name "startRegistration", so it cannot stand in for
        // it.
        return "StartRegistration";
    }
}
