package app.events

import kotlinx.serialization.Serializable

/**
 * Custom-message event with an optional text and an optional [MessageType].
 */
@Serializable(with = MessageEventSerializer::class)
internal data class MessageEvent(
    val message: String? = null,
    val messageType: MessageType? = null,
) : PlayerEvent
