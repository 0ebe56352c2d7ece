/*
 * Returns the shared AnalyticsUIEventDataSerializer.INSTANCE from its serializer() method.
 */
package app.events;

import kotlinx.serialization.KSerializer;

public final class QualityEventSerializers {
    public final KSerializer serializer() {
        return AnalyticsUIEventDataSerializer.INSTANCE;
    }
}
