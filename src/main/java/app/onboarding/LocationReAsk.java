/*
 * Singleton feature tip with the key "location re-ask", id 0 and group 0, also tagged with
 * RetryMarker. It overrides none of equals, hashCode or toString, so it uses Object identity, and
 * only the same instance compares equal.
 */
package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class LocationReAsk implements FeatureTip, RetryMarker {
    public static final LocationReAsk INSTANCE = new LocationReAsk();
    /** Days after the last location ask before the rationale may show again. */
    public static final int ASK_COOLDOWN_DAYS = 7;
    public static final Lazy lazySerializer;

    @Override
    public final int getGroup() {
        return 0;
    }

    @Override
    public final int getId() {
        // Welcome also returns 0, so the id alone does not tell these two tips apart.
        return 0;
    }

    @Override
    public final String getKey() {
        return "location re-ask";
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    static {
        final LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        // The serializer is held in a lazy created in PUBLICATION mode, as in the other tips.
        lazySerializer = LazyDelegates.lazy(mode, new ProvidedValueFactory(10));
    }
}
