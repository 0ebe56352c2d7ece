package app.version

import app.config.AppVersion
import kotlinx.serialization.Serializable

/** The app version saved at the last start that saw a new one. */
@Serializable
data class StoredAppVersion(val version: AppVersion)
