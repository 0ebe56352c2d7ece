/*
 * Hands out the shared ShareSerializer singleton as a kotlinx KSerializer and holds no state.
 */
package feed.model;

public final class ShareSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return ShareSerializer.INSTANCE;
    }
}
