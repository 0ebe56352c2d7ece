package text;

/**
 * The toString step that appends a value, a label, a value and the next label.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static void appendAll(StringBuilder builder, String value, String label, String value2, String label2) {
        builder.append(value);
        builder.append(label);
        builder.append(value2);
        builder.append(label2);
    }
}
