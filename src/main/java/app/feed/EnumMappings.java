/*
 * Builds ordinal lookup tables for ContentKind, LayoutKind and FeedKind at class load. In each
 * table, slot i holds i+1, so a zero entry means an ordinal with no mapping. WhenMappings holds
 * the FeedKind table.
 */
package app.feed;

import feed.model.ContentKind;
import feed.model.FeedKind;
import feed.model.LayoutKind;

public abstract class EnumMappings {
    public static final int[] WhenMappings;

    static {
        // Each table is sized by its enum's constant count. ContentKind must have at least 12
        // constants, because writes past the array end are not caught by the NoSuchFieldError
        // handlers and would fail class initialisation.
        int[] iArr = new int[ContentKind.values().length];
        try {
            // Slot 0 maps to 1; likewise, ordinal 3 maps to 4 and ordinal 11 maps to 12.
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[9] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[10] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[11] = 12;
        } catch (NoSuchFieldError e) {}
        // LayoutKind needs at least 7 constants for these seven writes to stay in bounds.
        int[] iArr1 = new int[LayoutKind.values().length];
        try {
            iArr1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr1[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr1[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr1[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr1[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr1[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr1[6] = 7;
        } catch (NoSuchFieldError e) {}
        // FeedKind needs at least 2 constants, and the finished table gives WhenMappings[0] == 1
        // and WhenMappings[1] == 2.
        int[] iArr2 = new int[FeedKind.values().length];
        try {
            iArr2[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[1] = 2;
        } catch (NoSuchFieldError e) {}
        WhenMappings = iArr2;
    }
}
