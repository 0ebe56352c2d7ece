/*
 * Returns the shared GetUserLocationSerializer.INSTANCE as GetUserLocation's serializer.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class GetUserLocationCompanion {
    public final KSerializer serializer() {
        return GetUserLocationSerializer.INSTANCE;
    }
}
