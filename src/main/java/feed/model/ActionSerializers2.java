/*
 * Hands out the shared ActionSerializer2 singleton as a kotlinx KSerializer and holds no state.
 */
package feed.model;

public final class ActionSerializers2 {
    public final kotlinx.serialization.KSerializer serializer() {
        return ActionSerializer2.INSTANCE;
    }
}
