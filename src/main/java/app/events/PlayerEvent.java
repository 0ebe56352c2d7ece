/*
 * Serializable root interface of player events; its Companion is JsBridgeEventSerializer.INSTANCE.
 */
package app.events;

import kotlinx.serialization.Serializable;

@Serializable
public interface PlayerEvent {
    public static final JsBridgeEventSerializer Companion = JsBridgeEventSerializer.INSTANCE;
}
