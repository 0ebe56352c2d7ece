/*
 * Returns the shared CoverAdLoadSerializer.INSTANCE as the serializer for CoverAdLoadEvent.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class CoverAdLoadEventCompanion {
    public final KSerializer serializer() {
        return CoverAdLoadSerializer.INSTANCE;
    }
}
