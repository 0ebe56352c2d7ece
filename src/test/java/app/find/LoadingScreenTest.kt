/*
 * Renders the loading screen inside the app theme in an activity built by Robolectric, then checks
 * that the tagged loading node is displayed and which colour set the theme supplied. The theme's
 * colours are captured from inside the composition into a local variable and asserted after the
 * activity has been driven to visible.
 */
package app.find

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import app.theme2.ColorPalette
import app.theme2.InkColors
import app.theme2.LocalInkColors
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun loadingScreenDrawsInsideTheAppThemeInTheBrandPalette() {
        // The activity is only created here; content must be set before start and resume so that
        // the composition exists when the window becomes visible.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        // Stays null until the theme's content lambda runs, which happens during composition
        // before the node lookup below succeeds.
        var palette: ColorPalette? = null
        controller.get().setContent {
            // isDark = true is why the final assertion expects the dark colour set.
            AppTheme(WindowSizeClass(400), isDark = true) { palette = LocalInkColors.current; InkComposeUtils.LoadingScreen() }
        }
        // createEmptyComposeRule launches no activity of its own, so the test drives the lifecycle
        // itself; visible() attaches the window so assertIsDisplayed can find the node.
        controller.start().resume().visible()
        compose.onNodeWithTag("testTag:features:find:loadingScreen").assertIsDisplayed()
        // the app's own channel "al" draws in the Aluemedia brand's palette, here its dark set
        assertTrue(palette is InkColors.AluemediaColors && palette!!.isDark)
    }
}
