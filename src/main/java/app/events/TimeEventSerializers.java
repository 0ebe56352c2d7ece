/*
 * serializer() hands back the shared SendAnalyticsUIEventSerializer.INSTANCE object.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class TimeEventSerializers {
    public final KSerializer serializer() {
        return SendAnalyticsUIEventSerializer.INSTANCE;
    }
}
