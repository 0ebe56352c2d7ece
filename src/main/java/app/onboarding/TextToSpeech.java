/*
 * Singleton feature tip with the key "text to speech", id 2 and group 0. Equality depends only on
 * type, the hash code is a fixed constant, and the serializer is produced by a lazy set up when
 * the class loads.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class TextToSpeech implements FeatureTip {
    public static final TextToSpeech INSTANCE = new TextToSpeech();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // Returns false for null and for non-TextToSpeech objects; any TextToSpeech instance
        // counts as equal.
        if (this != obj && !(obj instanceof TextToSpeech)) {
            return false;
        }
        return true;
    }

    @Override
    public final int getGroup() {
        return 0;
    }

    @Override
    public final int getId() {
        return 2;
    }

    @Override
    public final String getKey() {
        return "text to speech";
    }

    @Override
    public final int hashCode() {
        return -1872946962;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "TextToSpeech";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        // Uses PUBLICATION mode with a factory argument that is not shared with any other tip.
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(14));
    }
}
