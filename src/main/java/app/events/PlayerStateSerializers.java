/*
 * serializer() returns the shared DeviceIdSerializer.INSTANCE object unchanged.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class PlayerStateSerializers {
    public final KSerializer serializer() {
        return DeviceIdSerializer.INSTANCE;
    }
}
