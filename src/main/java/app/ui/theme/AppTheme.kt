package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import app.ui.window.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import app.config.BuildChannel
import app.config.CustomBuildChannel
import app.theme2.LocalAppTheme
import app.theme2.LocalWindowSizeClass
import app.theme2.ThemeMode

/**
 * The theme every screen draws in: the app's channel with light or dark mode, the window size
 * class and the Material colour scheme for that mode.
 */
@Composable
fun AppTheme(
    windowSizeClass: WindowSizeClass,
    isDark: Boolean,
    channel: BuildChannel = remember { CustomBuildChannel("al") },
    content: @Composable () -> Unit,
) {
    val themeMode = remember(channel, isDark) { ThemeMode(channel, isDark) }
    CompositionLocalProvider(
        LocalAppTheme provides themeMode,
        LocalWindowSizeClass provides windowSizeClass,
    ) {
        MaterialTheme(colorScheme = if (isDark) darkColorScheme() else lightColorScheme(), content = content)
    }
}
