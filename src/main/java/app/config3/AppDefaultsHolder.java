/*
 * Holds a single static Lazy value built from a PaletteFactory with argument 20.
 */
package app.config3;

import kotlin.Lazy;

import app.article.LazyDelegates;

import app.theme2.PaletteFactory;

public abstract class AppDefaultsHolder {
    public static final Lazy defaultLazyHolder = LazyDelegates.lazy(new PaletteFactory(20));
}
