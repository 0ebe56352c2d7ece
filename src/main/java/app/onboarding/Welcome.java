/*
 * Singleton screen tip with the key "welcome", id 0 and group 0. Every Welcome equals every other
 * one, the hash code is a constant, and the serializer is kept in a static lazy.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class Welcome implements ScreenTip {
    public static final Welcome INSTANCE = new Welcome();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // Returns false only when obj is null or not a Welcome; new Welcome() equals INSTANCE.
        if (this != obj && !(obj instanceof Welcome)) {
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
        // LocationReAsk also returns 0, so the key is what separates the two.
        return 0;
    }

    @Override
    public final String getKey() {
        return "welcome";
    }

    @Override
    public final int hashCode() {
        return 494841090;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "Welcome";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(7));
    }
}
