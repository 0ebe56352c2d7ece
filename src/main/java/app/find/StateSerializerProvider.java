/*
 * Hands out the single StateObject instance as a KSerializer on every call.
 */
package app.find;

import kotlinx.serialization.KSerializer;

public final class StateSerializerProvider {
    public final KSerializer serializer() {
        return StateObject.INSTANCE;
    }
}
