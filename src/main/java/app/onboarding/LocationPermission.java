/*
 * Singleton feature tip with the key "location", id 6 and group 2. Equality is decided by type, so
 * every instance equals every other, and the fixed hash code keeps that consistent. The serializer
 * comes from a lazy value created in the static initializer.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class LocationPermission implements FeatureTip {
    public static final LocationPermission INSTANCE = new LocationPermission();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // For example, equals(null) fails the instanceof test and returns false, while equals(new
        // LocationPermission()) returns true.
        if (this != obj && !(obj instanceof LocationPermission)) {
            return false;
        }
        return true;
    }

    @Override
    public final int getGroup() {
        return 2;
    }

    @Override
    public final int getId() {
        return 6;
    }

    @Override
    public final String getKey() {
        return "location";
    }

    @Override
    public final int hashCode() {
        // The hash is constant, which agrees with equals because all instances are equal.
        return -793298488;
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "LocationPermission";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(9));
    }
}
