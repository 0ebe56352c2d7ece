package app.config3;

import Ce.Lazy;

import Ub.LazyDelegates;

import Ya.PaletteFactory;

/**
 * Each lazy builds its value on first access and reuses it afterwards.
 */
public abstract class AppDefaults {
    public static final Lazy defaultLazyA = LazyDelegates.lazyOf(new PaletteFactory(18));
    public static final Lazy defaultLazyB = LazyDelegates.lazyOf(new PaletteFactory(19));
}
