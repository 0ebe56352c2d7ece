package feed.model;

public final class StyleSerializers {
    /**
     * Returns the serializer the plugin generates for SubPage.
     */
    public final kotlinx.serialization.KSerializer serializer() {
        return SubPage.Companion.serializer();
    }
}
