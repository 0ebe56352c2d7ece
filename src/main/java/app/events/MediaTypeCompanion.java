package app.events;

/**
 * Delegates to the enum's lazily built serializer rather than a fixed singleton.
 */
public final class MediaTypeCompanion {
    public final Kg.b_2 serializer() {
        return (Kg.b_2) MediaType.serializerDelegate.getValue();
    }
}
