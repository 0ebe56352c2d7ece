/*
 * Returns the shared TtsMediaDataSerializer.INSTANCE as this holder's serializer.
 */
package app.audio2;

import kotlinx.serialization.KSerializer;

public final class SpeedCommandCompanion {
    public final KSerializer serializer() {
        return TtsMediaDataSerializer.INSTANCE;
    }
}
