package app.facsimile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The app theme the user picked, stored under "app_theme_key". Constant order stays
 * System, Light, Dark: serial names are matched to it by position.
 */
@Serializable
@SerialName("fi.fenravo.ink.core.utils.model.AppTheme")
enum class ThemeMode {
    @SerialName("system") System,
    @SerialName("light") Light,
    @SerialName("dark") Dark;

    companion object {
        val all: List<ThemeMode> get() = entries
    }
}
