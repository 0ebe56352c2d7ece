/*
 * Returns the shared UserLocationEventSerializer.INSTANCE from each serializer() call.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class TrackEventSerializers {
    public final KSerializer serializer() {
        return UserLocationEventSerializer.INSTANCE;
    }
}
