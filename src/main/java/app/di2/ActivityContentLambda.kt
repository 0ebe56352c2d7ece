/*
 * Shows the activity's Compose content. An instance with any index other than 0 wraps a new
 * index-0 instance in AppTheme, which gets the window size class and the activity's dark-mode
 * value. The index-0 instance picks exactly one screen from the activity's flags.
 */
package app.di2

import androidx.compose.runtime.Composable
import app.facsimile.ui.UnsupportedOsScreen
import app.find.InkComposeUtils.LoadingScreen
import app.home.ui.HomeScreen
import app.onboarding.ui.OnboardingScreen
import app.ui.theme.AppTheme
import app.ui.window.rememberWindowSizeClass
import fi.fenravo.ink.al.AlMainActivity

class ActivityContentLambda(
    private val activity: AlMainActivity,
    private val index: Int,
) {

    @Composable
    operator fun invoke() {
        // Index 0 picks one screen; the order matters, because the unsupported-OS notice wins over the onboarding,
        // loading and home states.
        if (index == 0) {
            if (activity.showUnsupportedOs.value) {
                // unsupportedOsInfo may be null, and then the safe calls pass null title, text and
                // link to the screen.
                val facsimile = activity.unsupportedOsInfo
                UnsupportedOsScreen(facsimile?.title, facsimile?.text, facsimile?.readMoreUrl)
            } else if (activity.canShowContent.value == false) {
                OnboardingScreen(activity.darkMode.value)
            } else if (activity.pendingState.value == false) {
                LoadingScreen()
            } else {
                HomeScreen(null, activity::onFullScreenToggled)
            }
        } else {
            AppTheme(rememberWindowSizeClass(activity), activity.darkMode.value) {
                // The theme is set up first and the screen choice is made inside it, so every
                // branch above is drawn with the same theme.
                ActivityContentLambda(activity, 0)()
            }
        }
    }
}
