/*
 * serializer hands out the ArticleNotificationSerializer singleton as a KSerializer; every call
 * returns the same INSTANCE.
 */
package notifications;

import kotlinx.serialization.KSerializer;

public final class ConfigSerializers {

    public ConfigSerializers() {
    }
    public final KSerializer serializer() {
        return ArticleNotificationSerializer.INSTANCE;
    }
}
