/*
 * Checks the Compose locatable-tag helpers from Modifier to View. Content is set on a plain
 * ComponentActivity, the Compose root view is found by walking the window's view tree, and the tag
 * queries run on that root and on the decor view.
 */
package fi.fenravo.ink.core.design.utils

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocatableUtilsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Depth-first search for the first view implementing ViewRootForTest. It returns null when no
     * descendant hosts Compose content, which the nullable-receiver extensions below accept.
     */
    private fun composeRoot(view: View): View? =
        if (view is ViewRootForTest) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    @Test
    fun taggedContentIsFoundAndEmptyTagsAreSkipped() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Column {
                Box(Modifier.withLocatableTag("searchFilterBar").size(10.dp))
                Box(Modifier.withLocatableTag("").size(10.dp))
            }
        }
        // Waits for composition and layout so the tagged nodes exist before they are queried.
        compose.waitForIdle()
        val root = composeRoot(activity.window.decorView)

        // Only the non-empty tag is listed; the Box tagged with an empty string contributes
        // nothing.
        assertEquals(listOf("searchFilterBar"), root.getLocatableTags())
        assertTrue(root.containsLocatableTag("searchFilterBar"))
        assertFalse(root.containsLocatableTag("other"))
        // A view that hosts no Compose content has no tags.
        assertTrue(activity.window.decorView.getLocatableTags().isEmpty())
    }
}
