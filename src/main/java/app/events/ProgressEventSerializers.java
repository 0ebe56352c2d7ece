/*
 * Provides the shared PlaylistItemSerializer.INSTANCE as its serializer on every call.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class ProgressEventSerializers {
    public final KSerializer serializer() {
        return PlaylistItemSerializer.INSTANCE;
    }
}
