/*
 * Wraps a single required SettingsKey version, which has no default value.
 */
package app.facsimile

import app.config.SettingsKey

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("fi.fenravo.ink.core.utils.model.AppSettings")
data class AppSettings(
  val version: SettingsKey
)
