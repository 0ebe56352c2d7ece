package app.activity.lifecycle

import app.facsimile.ThemeMode
import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal class ThemeObserverCoroutine(private val activity: AlMainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.appPreferences
            .observe("app_theme_key", ThemeMode::class)
            .filterNotNull()
            .catch { activity.handleThemeReadError(it) }
            .distinctUntilChanged()
            .collect {
                activity.themeMode = it
                activity.applyDarkMode(activity.resolveNightMode())
            }
    }
}
