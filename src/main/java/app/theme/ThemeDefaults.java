/*
 * Holds two lazily wrapped values, each made by LazyDelegates.lazy from an EventDescriptorProvider
 * built with its own integer.
 */
package app.theme;

import kotlin.Lazy;

import app.article.LazyDelegates;

import app.events.EventDescriptorProvider;

public abstract class ThemeDefaults {
    public static final Lazy shapesLazy = LazyDelegates.lazy(new EventDescriptorProvider(18));
    public static final Lazy colorsLazy = LazyDelegates.lazy(new EventDescriptorProvider(19));
}
