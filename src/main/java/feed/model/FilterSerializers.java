/*
 * Hands out the shared FilterListSerializer singleton as a kotlinx KSerializer and holds no state.
 */
package feed.model;

public final class FilterSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return FilterListSerializer.INSTANCE;
    }
}
