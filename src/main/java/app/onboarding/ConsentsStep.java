package app.onboarding;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

/**
 * First-use step that asks for the consents; shown from the first launch (group 0, id 0) while the
 * consent manager reports pending items.
 */
@Serializable
public final class ConsentsStep implements ScreenTip {
    public static final ConsentsStep INSTANCE = new ConsentsStep();
    public static final Lazy lazySerializer;

    @Override
    public final int getGroup() {
        return 0;
    }

    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final String getKey() {
        return "consents";
    }

    public final KSerializer serializer() {
        return (KSerializer) lazySerializer.getValue();
    }

    @Override
    public final String toString() {
        return "Consents";
    }

    static {
        lazySerializer = LazyDelegates.lazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(6));
    }
}
