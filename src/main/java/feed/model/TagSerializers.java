/*
 * Hands out the shared WidgetSectionSerializer singleton as a kotlinx KSerializer and holds no
 * state.
 */
package feed.model;

public final class TagSerializers {
    public final kotlinx.serialization.KSerializer serializer() {
        return WidgetSectionSerializer.INSTANCE;
    }
}
