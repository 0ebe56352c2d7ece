/*
 * Creates one of three preference objects over the shared AppPreferences each time it is invoked:
 * selector 0 gives the theme preference, 1 the personalized-content flag, and any other value a
 * boolean preference under the debug player key.
 */
package app.settings

import app.facsimile.AppThemePreference
import app.storage.AppPreferences
import app.prefs.BooleanPreference as DebugPlayerPreference
import app.prefs.PersonalizedContentFlag

internal class AppServicesFactory(
    private val appPreferences: AppPreferences,
    private val selector: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> AppThemePreference(appPreferences)
            1 -> PersonalizedContentFlag(appPreferences)
            else -> DebugPlayerPreference(appPreferences, "dev_settings_debug_player_key")
        }
    }
}
