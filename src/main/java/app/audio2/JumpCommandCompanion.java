/*
 * Hands out the serializer object by returning the shared TtsMediaResponseDtoSerializer.INSTANCE.
 */
package app.audio2;

import kotlinx.serialization.KSerializer;

public final class JumpCommandCompanion {
    public final KSerializer serializer() {
        return TtsMediaResponseDtoSerializer.INSTANCE;
    }
}
