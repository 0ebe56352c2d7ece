package app.settings.items

/**
 * Version, OS and device strings shown together as build information.
 */
data class VersionInfo(
    val version: String,
    val os: String,
    val device: String,
)
