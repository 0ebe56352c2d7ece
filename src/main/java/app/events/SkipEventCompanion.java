package app.events;

/**
 * Hands out the shared serializer singleton, so every call returns the same instance.
 */
public final class SkipEventCompanion {
    public final Kg.b_2 serializer() {
        return SkipEventSerializer.INSTANCE;
    }
}
