/*
 * Singleton player event with no fields. Any instance equals any other and hashes to one constant.
 * serializer() returns an object serializer named "showComments", built once by
 * EventDescriptorProvider kind 0.
 */
package app.events;

import app.article.LazyDelegates;

@kotlinx.serialization.Serializable
public final class ShowCommentsEvent implements PlayerEvent {
    public static final ShowCommentsEvent INSTANCE = new ShowCommentsEvent();
    /**
     * PUBLICATION mode may run the provider more than once under a race, but only one serializer
     * is kept.
     */
    public static final kotlin.Lazy serializerDelegate = LazyDelegates.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new EventDescriptorProvider(0));

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowCommentsEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 1066509608;
    }

    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) serializerDelegate.getValue();
    }

    @Override
    public String toString() {
        return "ShowCommentsEvent";
    }
}
