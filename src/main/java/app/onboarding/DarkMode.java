/*
 * Singleton feature tip with the key "darkmode", id 15 and group 0, serializable through a lazily
 * built serializer. Every DarkMode instance equals every other one, and all of them share one
 * fixed hash code.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class DarkMode implements FeatureTip {
    public static final DarkMode INSTANCE = new DarkMode();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // Null and objects of other types fail the instanceof test and return false; any DarkMode
        // returns true, not only INSTANCE.
        if (this != obj && !(obj instanceof DarkMode)) {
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
        return 15;
    }

    @Override
    public final String getKey() {
        return "darkmode";
    }

    @Override
    public final int hashCode() {
        return 966604189;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "DarkMode";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        // The lazy is created in PUBLICATION mode; the serializer is fetched through serializer().
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(8));
    }
}
