/*
 * Holds two static Lazy values, one built from a PaletteFactory with argument 18 and one with
 * argument 19.
 */
package app.config3;

import kotlin.Lazy;

import app.article.LazyDelegates;

import app.theme2.PaletteFactory;

public abstract class AppDefaults {
    public static final Lazy defaultLazyA = LazyDelegates.lazy(new PaletteFactory(18));
    public static final Lazy defaultLazyB = LazyDelegates.lazy(new PaletteFactory(19));
}
