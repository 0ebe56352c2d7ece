/*
 * Returns the shared FeaturesEventSerializer.INSTANCE whenever serializer() is called.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class ClickEventSerializers {
    public final KSerializer serializer() {
        return FeaturesEventSerializer.INSTANCE;
    }
}
