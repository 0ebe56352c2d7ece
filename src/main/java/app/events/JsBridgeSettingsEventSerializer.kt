package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer

/** ExtendedPlayerEvent's companion: the bridge's settings events, told apart by their serial names. */
object JsBridgeSettingsEventSerializer {
    fun serializer(): KSerializer<ExtendedPlayerEvent> = PolymorphicSerializer(ExtendedPlayerEvent::class)
}
