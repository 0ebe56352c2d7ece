package app.find

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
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
    fun loadingScreenDrawsInsideTheAppTheme() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent {
            AppTheme(WindowSizeClass(400), isDark = true) { InkComposeUtils.LoadingScreen() }
        }
        controller.start().resume().visible()
        compose.onNodeWithTag("testTag:features:find:loadingScreen").assertIsDisplayed()
    }
}
