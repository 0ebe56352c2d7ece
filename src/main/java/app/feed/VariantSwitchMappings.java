/*
 * Maps chosen ArticleVariant ordinals to case numbers at class load: 5, 8, 6, 7 and 9 map to 1
 * through 5 in that order, and every other ordinal stays 0.
 */
package app.feed;

import feed.model.ArticleVariant;

public abstract class VariantSwitchMappings {
    public static final int[] WhenMappings;
    static {
        // ArticleVariant needs at least 10 constants, or the write to slot 9 fails class
        // initialisation.
        int[] iArr2 = new int[ArticleVariant.values().length];
        try {
            iArr2[5] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[8] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[7] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[9] = 5;
        } catch (NoSuchFieldError e) {}
        WhenMappings = iArr2;
    }
}
