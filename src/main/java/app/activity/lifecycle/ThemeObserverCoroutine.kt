package app.activity.lifecycle

import app.facsimile.ThemeMode
import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ThemeObserverCoroutine(private val activity: AlMainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.appPreferences
            .observe("app_theme_key", ThemeMode::class)
            // No theme is stored on a fresh install: it follows the system until one is chosen.
            .map { it ?: ThemeMode.System }
            .catch { activity.handleThemeReadError(it) }
            .distinctUntilChanged()
            .collect {
                activity.themeMode = it
                activity.applyDarkMode(activity.resolveNightMode())
            }
    }
}
