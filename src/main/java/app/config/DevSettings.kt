/*
 * Serializable dev settings: the chosen environment and per-flag overrides, which default to none.
 */
package app.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.config.DevSettings")
data class DevSettings(
    val environment: Environment,
    val flagOverrides: Map<FeatureFlag, Boolean> = emptyMap(),
)
