package app.activity.lifecycle

import logging.AppLogger
import app.facsimile.ThemeMode
import fi.fenravo.ink.al.AlMainActivity

// Falls back to the system theme when no theme has been applied yet.
internal fun AlMainActivity.handleThemeReadError(error: Throwable) {
    AppLogger.w(error, "Failed to get read theme value")
    // A theme that is already applied is kept. The system theme is only a fallback for the very
    // first read.
    if (themeMode == null) {
        themeMode = ThemeMode.System
        applyDarkMode(resolveNightMode())
    }
}
