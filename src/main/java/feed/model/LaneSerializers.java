/*
 * Hands out the shared FilterOptionSerializer singleton as a kotlinx KSerializer and holds no
 * state.
 */
package feed.model;

public final class LaneSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return FilterOptionSerializer.INSTANCE;
    }
}
