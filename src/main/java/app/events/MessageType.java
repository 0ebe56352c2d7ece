package app.events;

import app.article.LazyDelegates;
import eventapi.ProvidedValueFactory;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

/**
 * Kind of a custom message; serialized as "error", "warning" or "info" (eventapi.ProvidedValueFactory(22)).
 */
public enum MessageType {
    Error,
    Warning,
    Info;

    public static final Lazy serializerDelegate =
            LazyDelegates.lazy(LazyThreadSafetyMode.PUBLICATION, new ProvidedValueFactory(22));

    public static KSerializer serializer() {
        return (KSerializer) serializerDelegate.getValue();
    }
}
