/*
 * Hands out the shared WidgetNewsItemSerializer singleton as a kotlinx KSerializer and holds no
 * state.
 */
package feed.model;

public final class ActionSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return WidgetNewsItemSerializer.INSTANCE;
    }
}
