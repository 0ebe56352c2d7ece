package feed.model;

public final class StyleSerializers {
    /**
     * Returns the shared SubPageSerializer instance.
     */
    public final kotlinx.serialization.KSerializer serializer() {
        return SubPageSerializer.INSTANCE;
    }
}
