/*
 * Supplies InitialPageViewDataSerializer.INSTANCE, the shared serializer object, on each call.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class ErrorDetailSerializers {
    public final KSerializer serializer() {
        return InitialPageViewDataSerializer.INSTANCE;
    }
}
