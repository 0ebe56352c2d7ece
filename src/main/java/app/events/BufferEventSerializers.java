/*
 * Its serializer() call returns the shared DeviceValuesSerializer.INSTANCE object.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class BufferEventSerializers {
    public final KSerializer serializer() {
        return DeviceValuesSerializer.INSTANCE;
    }
}
