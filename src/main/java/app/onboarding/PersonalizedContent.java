/*
 * Singleton feature tip with the key "personalised content", id 14 and group 4, the same group as
 * Widgets. All instances are equal to each other and share a constant hash code, and the
 * serializer is obtained lazily.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class PersonalizedContent implements FeatureTip {
    public static final PersonalizedContent INSTANCE = new PersonalizedContent();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // Returns true when obj is this or any PersonalizedContent; null or another type falls
        // through to false.
        if (this != obj && !(obj instanceof PersonalizedContent)) {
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
        return 14;
    }

    @Override
    public final String getKey() {
        return "personalised content";
    }

    @Override
    public final int hashCode() {
        // This constant hash is consistent with equals because every instance is equal.
        return 2005942437;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "PersonalizedContent";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(13));
    }
}
