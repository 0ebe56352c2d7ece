/*
 * Singleton feature tip with the key "widgets", id 21 and group 4. All instances compare equal and
 * share one hash constant, and the serializer is supplied through a lazy created in the static
 * block.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class Widgets implements FeatureTip {
    public static final Widgets INSTANCE = new Widgets();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // A Widgets instance other than INSTANCE still returns true; null or a tip of another type
        // returns false.
        if (this != obj && !(obj instanceof Widgets)) {
            return false;
        }
        return true;
    }

    @Override
    public final int getGroup() {
        return 4;
    }

    @Override
    public final int getId() {
        return 21;
    }

    @Override
    public final String getKey() {
        return "widgets";
    }

    @Override
    public final int hashCode() {
        return -1178489141;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "Widgets";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        // The lazy is created in PUBLICATION mode with a factory argument unique to this class.
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(15));
    }
}
