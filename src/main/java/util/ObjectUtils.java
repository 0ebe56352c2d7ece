package util;

/**
 * Steps of the generated equals, hashCode and toString methods of the value classes.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Adds the hash of one packed value to the running hash, then multiplies by the factor. */
    public static int mixHash(int hash, long value, int factor) {
        return (Long.hashCode(value) + hash) * factor;
    }

    /** Adds the hash of one boolean to the running hash, then multiplies by the factor. */
    public static int hashBoolean(int hash, int factor, boolean value) {
        return (Boolean.hashCode(value) + hash) * factor;
    }

    /** Adds the hash of one float to the running hash, then multiplies by the factor. */
    public static int hashFloat(float value, int hash, int factor) {
        return (Float.hashCode(value) + hash) * factor;
    }

    /** Adds the hash of one int to the running hash, then multiplies by the factor. */
    public static int hashInt(int hash, int factor, int value) {
        return (Integer.hashCode(value) + hash) * factor;
    }

    /** Starts a toString text: a label, a value, a label, a value, and the next label. */
    public static StringBuilder newBuilder(String label, String value, String label2, String value2, String label3) {
        StringBuilder builder = new StringBuilder(label);
        builder.append(value);
        builder.append(label2);
        builder.append(value2);
        builder.append(label3);
        return builder;
    }
}
