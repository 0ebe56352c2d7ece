/*
 * Returns ColorScheme's lazily held serializer, building it on the first call.
 */
package app.events;

public final class ColorSchemeCompanion {
    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) ColorScheme.serializerDelegate.getValue();
    }
}
