package app.activity.lifecycle

/**
 * Texts shown when the device's OS version is below the remotely configured minimum. Each value
 * may be null when the remote config has no entry for it.
 */
internal data class UnsupportedOsInfo(
    val title: String?,
    val text: String?,
    val readMoreUrl: String?,
)
