package datastream.config

/**
 * Represents a datastream entry holding its original value.
 */
internal data class Datastream(
    val original: String
)
