package datastream.config

/***
 * Represents the SDK configuration with its datastream.
 */
internal data class SDKConfig(
    val datastream: Datastream
)
