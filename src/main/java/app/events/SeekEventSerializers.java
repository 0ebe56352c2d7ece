package app.events;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared InitialMiniplayerStateSerializer.INSTANCE each time serializer() runs.
 */
public final class SeekEventSerializers {
    public final KSerializer serializer() {
        return InitialMiniplayerStateSerializer.INSTANCE;
    }
}
