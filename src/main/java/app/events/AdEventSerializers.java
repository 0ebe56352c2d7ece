/*
 * Gives out the serializer by returning the shared TopNavigationBarSerializer.INSTANCE.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class AdEventSerializers {
    public final KSerializer serializer() {
        return TopNavigationBarSerializer.INSTANCE;
    }
}
