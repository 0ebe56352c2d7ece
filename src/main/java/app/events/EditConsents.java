/*
 * Field-less player event held as the single INSTANCE; its serializer is built lazily from
 * ProvidedValueFactory(19) and cached. Any two EditConsents objects are equal and share one fixed
 * hash.
 */
package app.events;

import app.article.LazyDelegates;

import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class EditConsents implements PlayerEvent {
    public static final EditConsents INSTANCE = new EditConsents();
    /**
     * PUBLICATION mode lets racing first calls each run the factory, but every caller then sees
     * the one value published first.
     */
    public static final Lazy $cachedSerializer$delegate = LazyDelegates.createLazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(19));

    public final KSerializer serializer() {
        return (KSerializer) $cachedSerializer$delegate.getValue();
    }

    public String toString() {
        return "EditConsents";
    }

    public int hashCode() {
        return -1483733948;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EditConsents)) {
            return false;
        }
        return true;
    }
}
