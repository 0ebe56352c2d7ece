package com.sourcepoint.cmplibrary.campaign;

/**
 * The last step of a generated toString: the final flag and the closing text.
 */
public final class a_2 {
    private a_2() {
    }

    public static String k(StringBuilder builder, boolean value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
