/*
 * Shows the notification rationale screen in a bare ComponentActivity and checks the Booleans its
 * two buttons hand back. Results go through a recording back navigator: "Allow" must give true and
 * "Not now" false, in the order tapped.
 */
package app.feed.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.navigation.RecordingBackNavigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RationaleComposablesTest {
    /**
     * The rule creates no activity: the test builds its own and sets the content, and the rule
     * only finds and clicks nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun allowingAndDecliningSendTrueAndFalseBack() {
        val navigator = RecordingBackNavigator<Boolean>()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent { RationaleComposables.notificationRationaleScreen(navigator) }
        // The activity is brought to visible after setContent, so the composition is laid out and
        // its buttons can be found and clicked.
        controller.start().resume().visible()
        compose.onNodeWithText("Allow").performClick()
        compose.onNodeWithText("Not now").performClick()
        assertEquals(listOf<Boolean?>(true, false), navigator.results)
    }
}
