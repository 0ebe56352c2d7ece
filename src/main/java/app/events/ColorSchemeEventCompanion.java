/*
 * Returns SetColorSchemeSerializer, the same serializer whose descriptor ColorSchemeEvent reports.
 */
package app.events;

public final class ColorSchemeEventCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return SetColorSchemeSerializer.INSTANCE;
    }
}
