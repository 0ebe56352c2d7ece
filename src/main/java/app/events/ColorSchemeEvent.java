/*
 * Player event carrying one ColorScheme. It has a plain constructor for direct use and a
 * field-checked constructor for decoding. Equality and hash follow that single field.
 */
package app.events;

@kotlinx.serialization.Serializable
public final class ColorSchemeEvent implements ExtendedPlayerEvent {
    public static final ColorSchemeEventCompanion Companion = new ColorSchemeEventCompanion();
    /**
     * Serializer for the one colorScheme field, taken from ColorScheme's companion when this class
     * initializes.
     */
    public static final kotlinx.serialization.KSerializer[] childSerializers = {ColorScheme.Companion.serializer()};
    public final ColorScheme colorScheme;

    public ColorSchemeEvent(int seenFields, ColorScheme colorScheme) {
        // Bit 0 of seenFields marks colorScheme as decoded: 0 or 2 fail here, while 1 or 3 pass.
        if (1 != (seenFields & 1)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seenFields, 1, SetColorSchemeSerializer.INSTANCE.getDescriptor());
            // Never reached, because throwMissingFieldException throws, so the final field stays
            // unassigned on this path.
            throw null;
        } else {
            this.colorScheme = colorScheme;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColorSchemeEvent)) {
            return false;
        }
        // Compares the two schemes by reference, not with equals.
        return this.colorScheme == ((ColorSchemeEvent) obj).colorScheme;
    }

    @Override
    public int hashCode() {
        // Requires colorScheme to be non-null, otherwise this throws NullPointerException.
        return this.colorScheme.hashCode();
    }

    @Override
    public String toString() {
        return "ColorSchemeEvent(colorScheme=" + this.colorScheme + ")";
    }

    public ColorSchemeEvent(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }
}
