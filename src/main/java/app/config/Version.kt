package app.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.config.Version")
data class Version internal constructor(
    val name: String = "7.32.0",
    val code: Int = 703204680
) {
    /**
     * With the defaults this renders "7.32.0 (703204680)".
     */
    override fun toString() = "$name ($code)"
}

/** The running app's version, as its callers name it. */
typealias AppVersion = Version

/** The version as the settings model (AppSettings.version), the analytics tracker and the router name it. */
typealias SettingsKey = Version
