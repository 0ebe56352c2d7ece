/*
 * Returns the shared ResumeEventSerializer.INSTANCE, the serializer whose descriptor ResumeEvent
 * uses.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class ResumeEventCompanion {
    public final KSerializer serializer() {
        return ResumeEventSerializer.INSTANCE;
    }
}
