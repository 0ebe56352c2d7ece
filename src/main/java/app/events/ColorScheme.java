package app.events;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

/**
 * The web page's colour scheme; serialized as "light" or "dark" (eventapi.ProvidedValueFactory(18)).
 */
public enum ColorScheme {
    Light,
    Dark;

    public static final ColorSchemeCompanion Companion = new ColorSchemeCompanion();
    public static final Lazy serializerDelegate =
            LazyDelegates.lazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(18));
}
