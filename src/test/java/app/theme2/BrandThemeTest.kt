package app.theme2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.facsimile.AppThemePreference
import app.facsimile.ThemeMode
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Brand and theme in the running app: the home screen draws in the brand's scheme, and a stored theme redraws it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrandThemeTest : RunningAppTest() {
    /** The colour most of the window is drawn in: the screen's background. */
    private fun backgroundColour(): String {
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(picture)) }
        val pixels = IntArray(picture.width * picture.height)
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        return Integer.toHexString(pixels.toList().groupingBy { it }.eachCount().maxBy { it.value }.key)
    }

    @Test
    fun theStoredDarkThemeRedrawsTheHomeScreenInTheBrandsDarkScheme() {
        val activity = compose.activity
        compose.homeAfterOnboarding()
        // The app's own channel is the blue brand: with no theme stored the light system draws its light background.
        assertEquals("fffdfcff", backgroundColour())

        val theme = AppThemePreference(activity.appPreferences)
        runBlocking { theme.writeValue(theme.key, ThemeMode::class, ThemeMode.Dark) }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); activity.darkMode.value }
        assertEquals("ff001c3a", backgroundColour())
    }

    @Test
    fun aWindowWidenedToTheExpandedClassTurnsTheHomesBottomBarIntoTheRail() {
        compose.homeAfterOnboarding()
        compose.onNodeWithTag("home_bottom_bar").assertIsDisplayed()
        // the activity handles a size change itself (manifest configChanges): the window is not recreated
        RuntimeEnvironment.setQualifiers("w900dp")
        compose.runOnUiThread { compose.activity.window.decorView.dispatchConfigurationChanged(compose.activity.resources.configuration) }
        compose.onNodeWithTag("home_navigation_rail").assertIsDisplayed()
    }

    @Test
    fun withNoThemeStoredTheSystemTurningDarkRedrawsTheHomeScreenDark() {
        val activity = compose.activity
        compose.homeAfterOnboarding()
        assertEquals("fffdfcff", backgroundColour())
        // the activity handles a night-mode change itself (manifest configChanges uiMode)
        RuntimeEnvironment.setQualifiers("+night")
        compose.runOnUiThread { activity.onConfigurationChanged(activity.resources.configuration) }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); activity.darkMode.value }
        assertEquals("ff001c3a", backgroundColour())
    }

    @Test
    fun aStoredLightThemeKeepsTheHomeLightWhenTheSystemTurnsDark() {
        val activity = compose.activity
        compose.homeAfterOnboarding()
        val theme = AppThemePreference(activity.appPreferences)
        runBlocking { theme.writeValue(theme.key, ThemeMode::class, ThemeMode.Light) }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); activity.themeMode == ThemeMode.Light }
        RuntimeEnvironment.setQualifiers("+night")
        compose.runOnUiThread { activity.onConfigurationChanged(activity.resources.configuration) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("fffdfcff", backgroundColour())
    }
}
