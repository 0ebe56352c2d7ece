package app.events;

import kotlinx.serialization.KSerializer;

public final class ViewportEventSerializers {
    public final KSerializer serializer() {
        // Returns the shared SetSafeAreaInsetsSerializer singleton rather than building a
        // serializer.
        return SetSafeAreaInsetsSerializer.INSTANCE;
    }
}
