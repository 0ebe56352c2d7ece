/*
 * Its serializer() returns the shared PictureDataSerializer.INSTANCE object.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class ErrorEventSerializers {
    public final KSerializer serializer() {
        return PictureDataSerializer.INSTANCE;
    }
}
