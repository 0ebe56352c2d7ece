/*
 * Returns the shared BuildInfoSerializer instance on every call.
 */
package app.config;

import kotlinx.serialization.KSerializer;

public final class BuildInfoSerializers {

    public final KSerializer serializer() {
        return BuildInfoSerializer.INSTANCE;
    }
}
