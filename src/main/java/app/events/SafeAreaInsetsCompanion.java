package app.events;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared SafeAreaInsetsSerializer.INSTANCE as SafeAreaInsets' serializer.
 */
public final class SafeAreaInsetsCompanion {
    public final KSerializer serializer() {
        return SafeAreaInsetsSerializer.INSTANCE;
    }
}
