package app.text;

/**
 * The compiled code's string building: a message of a prefix and a value.
 */
public final class StringConcat {
    private StringConcat() {
    }

    /** The prefix followed by the value's decimal text. */
    public static String concat(long value, String prefix) {
        return prefix + value;
    }
}
