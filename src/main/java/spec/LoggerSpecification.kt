package spec

import kotlinx.serialization.Serializable

/**
 * The audio logger's specification, fetched from its configuration url: the urls every player event is
 * sent to (each with the event's fields as query parameters) and the seconds between heartbeats.
 */
@Serializable
data class LoggerSpecification(
    val urls: List<String>,
    val heartbeatInterval: Int = 30,
)
