/*
 * serializer returns the NotificationHistorySerializer singleton as a KSerializer, the same
 * INSTANCE on every call.
 */
package notifications;

import kotlinx.serialization.KSerializer;

public final class ResponseSerializers {

    public ResponseSerializers() {
    }
    public final KSerializer serializer() {
        return NotificationHistorySerializer.INSTANCE;
    }
}
