package app.events;

import kotlinx.serialization.KSerializer;

/**
 * Its serializer() gives back the shared DeviceUserDataEventSerializer.INSTANCE.
 */
public final class ScreenEventSerializers {
    public final KSerializer serializer() {
        return DeviceUserDataEventSerializer.INSTANCE;
    }
}
