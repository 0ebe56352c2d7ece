package app.events;

import kotlinx.serialization.KSerializer;

public final class VolumeEventSerializers {
    /**
     * Returns the shared InitialSubscriptionViewSerializer singleton rather than building a
     * serializer.
     */
    public final KSerializer serializer() {
        return InitialSubscriptionViewSerializer.INSTANCE;
    }
}
