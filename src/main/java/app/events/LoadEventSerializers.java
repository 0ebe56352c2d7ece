/*
 * Returns the shared SendCdpAnalyticsEventSerializer.INSTANCE from serializer().
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class LoadEventSerializers {
    public final KSerializer serializer() {
        return SendCdpAnalyticsEventSerializer.INSTANCE;
    }
}
