package app.theme.typography;

import app.article.LazyDelegates;
import app.theme2.PaletteFactory;

import kotlin.Lazy;

/** The Hs brand's light palette, built from PaletteFactory on first read; its dark palette takes shared colours from it. */
public abstract class TypographyLocals {
    public static final Lazy lightColors = LazyDelegates.lazy(new PaletteFactory(12));
}
