package app.config3;

import Ce.Lazy;

import Ub.LazyDelegates;

import Ya.PaletteFactory;

public abstract class AppDefaultsHolder {
    /**
     * Built on first access only, from a factory with a different id from those in AppDefaults.
     */
    public static final Lazy defaultLazyHolder = LazyDelegates.lazyOf(new PaletteFactory(20));
}
