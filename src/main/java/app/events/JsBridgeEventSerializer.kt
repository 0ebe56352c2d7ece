package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer

/** PlayerEvent's companion: the events of the web page's bridge, told apart by their serial names. */
object JsBridgeEventSerializer {
    fun serializer(): KSerializer<PlayerEvent> = PolymorphicSerializer(PlayerEvent::class)
}
