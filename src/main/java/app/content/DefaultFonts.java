/*
 * Holds two static kotlin Lazy delegates, each built by LazyDelegates.lazy from a PaletteFactory
 * given 15 or 16.
 */
package app.content;

import kotlin.Lazy;

import app.theme2.PaletteFactory;

import app.article.LazyDelegates;

public abstract class DefaultFonts {
    public static final Lazy primaryFont$delegate = LazyDelegates.lazy(new PaletteFactory(15));
    public static final Lazy secondaryFont$delegate = LazyDelegates.lazy(new PaletteFactory(16));
}
