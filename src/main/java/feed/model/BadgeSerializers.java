/*
 * Hands out the shared BadgeSerializer singleton as a kotlinx KSerializer and holds no state.
 */
package feed.model;

public final class BadgeSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return BadgeSerializer.INSTANCE;
    }
}
