/*
 * Returns the shared StatusEventSerializer.INSTANCE, also used by StatusEvent's missing-field
 * check.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class StatusEventCompanion {
    public final KSerializer serializer() {
        return StatusEventSerializer.INSTANCE;
    }
}
