/*
 * Hands out the shared FilterSerializer singleton as a kotlinx KSerializer and holds no state.
 */
package feed.model;

public final class ShelfSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return FilterSerializer.INSTANCE;
    }
}
