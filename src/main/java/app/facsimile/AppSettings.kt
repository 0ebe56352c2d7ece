package app.facsimile

import app.config.SettingsKey

/**
 * version has no default, so every encoded AppSettings must contain it.
 */
@Kg.i_2
data class AppSettings(
  val version: SettingsKey
)
