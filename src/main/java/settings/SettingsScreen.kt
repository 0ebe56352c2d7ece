package settings

import androidx.compose.runtime.Composable
import app.find.InkComposeUtils
import app.navigation3.NoArgsDestination
import com.ramcosta.composedestinations.scope.DestinationScope

/**
 * The settings screen (`settings_screen`). Its content (`app.settings.ui.SettingsScreen` on
 * `SettingsViewModel`) is declared nowhere yet, so it shows the loading state.
 */
object SettingsScreen : NoArgsDestination("settings_screen") {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        InkComposeUtils.LoadingScreen()
    }
}
