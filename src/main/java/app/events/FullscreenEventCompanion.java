/*
 * Returns the shared FullscreenEventSerializer singleton each time it is called.
 */
package app.events;

public final class FullscreenEventCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return FullscreenEventSerializer.INSTANCE;
    }
}
