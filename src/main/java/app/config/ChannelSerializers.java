/*
 * Returns the shared DefaultFilenameProvider instance as a KSerializer.
 */
package app.config;

import kotlinx.serialization.KSerializer;

public final class ChannelSerializers {

    public final KSerializer serializer() {
        return DefaultFilenameProvider.INSTANCE;
    }
}
