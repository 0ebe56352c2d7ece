/*
 * Hands back the shared SendToEventRelayEventSerializer.INSTANCE when serializer() is called.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class PlaybackRateSerializers {
    public final KSerializer serializer() {
        return SendToEventRelayEventSerializer.INSTANCE;
    }
}
