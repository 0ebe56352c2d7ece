package com.sourcepoint.cmplibrary.campaign;

/**
 * The last step of a generated toString: the final flag and the closing text.
 */
public final class ToStringTail {
    private ToStringTail() {
    }

    public static String finish(StringBuilder builder, boolean value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
