/*
 * Singleton tip with the key "tooltip find screen", id 3 and group 0; it implements Tip directly
 * rather than the feature or screen subtype. All instances compare equal and hash to one constant,
 * and its serializer is built lazily.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class FindScreenTip implements Tip {
    public static final FindScreenTip INSTANCE = new FindScreenTip();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // Returns false only for null or for objects that are not a FindScreenTip, so a fresh new
        // FindScreenTip() still equals INSTANCE.
        if (this != obj && !(obj instanceof FindScreenTip)) {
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
        return 3;
    }

    @Override
    public final String getKey() {
        return "tooltip find screen";
    }

    @Override
    public final int hashCode() {
        return -1225612085;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "FindScreenTip";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        // PUBLICATION mode is passed, and the factory argument differs from the one every other
        // tip passes.
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(16));
    }
}
