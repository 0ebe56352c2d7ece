/*
 * Serializable subtype of PlayerEvent whose Companion field is
 * JsBridgeSettingsEventSerializer.INSTANCE.
 */
package app.events;

import kotlinx.serialization.Serializable;

@Serializable
public interface ExtendedPlayerEvent extends PlayerEvent {
    public static final JsBridgeSettingsEventSerializer Companion = JsBridgeSettingsEventSerializer.INSTANCE;
}
