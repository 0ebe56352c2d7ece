/*
 * Singleton feature tip with the key "video content", id 4 and group 1. It has type-based
 * equality, a constant hash code and a lazily created serializer.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class NewVideoExperience implements FeatureTip {
    public static final NewVideoExperience INSTANCE = new NewVideoExperience();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // The same object or any NewVideoExperience returns true; null or another tip, such as
        // Widgets, returns false.
        if (this != obj && !(obj instanceof NewVideoExperience)) {
            return false;
        }
        return true;
    }

    @Override
    public final int getGroup() {
        return 1;
    }

    @Override
    public final int getId() {
        return 4;
    }

    @Override
    public final String getKey() {
        return "video content";
    }

    @Override
    public final int hashCode() {
        return -87155479;
    }

    /**
     * Reads the lazy on each call; the cast assumes the factory yields a KSerializer.
     */
    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "NewVideoExperience";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(11));
    }
}
