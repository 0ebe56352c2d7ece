/*
 * serializer() yields the shared NavigationActionSerializer.INSTANCE object each time.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class MetadataEventSerializers {
    public final KSerializer serializer() {
        return NavigationActionSerializer.INSTANCE;
    }
}
