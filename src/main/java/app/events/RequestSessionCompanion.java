/*
 * Returns the shared GetSessionTokenSerializer.INSTANCE as RequestSession's serializer.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class RequestSessionCompanion {
    public final KSerializer serializer() {
        return GetSessionTokenSerializer.INSTANCE;
    }
}
