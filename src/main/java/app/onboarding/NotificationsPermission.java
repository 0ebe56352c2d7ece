/*
 * Singleton feature tip with the key "notifications", id 8 and group 3. Every instance equals
 * every other and hashes to one constant, and serializer() returns a serializer held in a static
 * lazy.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class NotificationsPermission implements FeatureTip {
    public static final NotificationsPermission INSTANCE = new NotificationsPermission();
    public static final Lazy lazySerializer;

    @Override
    public final boolean equals(Object obj) {
        // Returns false early only when obj is neither this nor a NotificationsPermission, for
        // example null or a String.
        if (this != obj && !(obj instanceof NotificationsPermission)) {
            return false;
        }
        return true;
    }

    @Override
    public final int getGroup() {
        return 3;
    }

    @Override
    public final int getId() {
        return 8;
    }

    @Override
    public final String getKey() {
        return "notifications";
    }

    @Override
    public final int hashCode() {
        return -1076282125;
    }

    /**
     * Calling getValue() may run the lazy factory the first time; after that, the stored value is
     * returned and cast to KSerializer.
     */
    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "NotificationsPermission";
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(12));
    }
}
