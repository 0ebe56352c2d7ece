/*
 * Renders ComponentHelpers' composables under the brand theme and checks what shows up: an empty
 * screen's texts and badge, the download state of facsimile thumbnails, and the width a thumbnail
 * takes from its chosen cover. It also checks how the top bar's actions are ordered and replaced.
 * Nodes are found by text, content description or test tag; the unmerged tree is searched where a
 * node sits inside a merged parent.
 */
package app.compose

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import ads.compose.DynamicAction
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import app.collections.ItemList
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import app.facsimile4.CoverImage
import app.facsimile4.FacsimileThumbnailData
import app.testing.showInIsBrand
import org.junit.Rule
import thumbnail.FacsimileThumbnailSize
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentHelpersTest {
    /**
     * An empty rule, because showInIsBrand sets the content itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun infoEmptyScreenShowsItsBadgeTitleAndBody() {
        showInIsBrand { ComponentHelpers.infoEmptyScreen(androidx.compose.ui.Modifier, title = "No papers", body = "Downloaded papers show here") }
        // The badge is found by its content description, since it has no text.
        compose.onNodeWithContentDescription("Nothing to show").assertIsDisplayed()
        compose.onNodeWithText("No papers").assertIsDisplayed()
        compose.onNodeWithText("Downloaded papers show here").assertIsDisplayed()
    }

    @Test
    fun onlyAThumbnailNotYetDownloadedShowsItsProgress() {
        // Each thumbnail below uses this one cover, so they differ only in progress and downloaded
        // state.
        val covers = ItemList(listOf<CoverImage?>(CoverImage(200, 300, Uri.parse("https://example.invalid/cover.jpg"))))
        showInIsBrand {
            Column {
                // 0.5 and not downloaded: a progress overlay with a determinate value.
                ComponentHelpers.facsimileThumbnail(FacsimileThumbnailData("Paper", "Today", covers, 0.5f, false), onClick = {})
                // Downloaded at 0.5: no overlay, but a downloaded indicator.
                ComponentHelpers.facsimileThumbnail(FacsimileThumbnailData("Paper", "Yesterday", covers, 0.5f, true), onClick = {})
                // At 0 and not downloaded: an overlay whose indicator has no value.
                ComponentHelpers.facsimileThumbnail(FacsimileThumbnailData("Paper", "Starting", covers, 0f, false), onClick = {})
            }
        }
        // Overlays for "Today" and "Starting", the two thumbnails not downloaded.
        compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:downloadProgressOverlay").assertCountEquals(2)
        // a download at zero spins without a ring's value
        compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate), useUnmergedTree = true).assertCountEquals(1)
        // Only "Yesterday" is marked as downloaded.
        compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:downloadedIndicator", useUnmergedTree = true).assertCountEquals(1)
    }

    @Test
    fun aThumbnailTakesTheCoverNearestItsHeightAndThatCoversShape() {
        val uri = Uri.parse("https://example.invalid/cover.jpg")
        // Three covers of 200x200, 55x110 and 95x95; at a height of 100 the 95 px one is too
        // short.
        val covers = ItemList(listOf<CoverImage?>(CoverImage(200, 200, uri), CoverImage(55, 110, uri), CoverImage(95, 95, uri)))
        showInIsBrand {
            ComponentHelpers.facsimileThumbnail(FacsimileThumbnailData("Paper", "Today", covers, null, true), size = FacsimileThumbnailSize.Height(100.dp), onClick = {})
        }
        // the 55x110 cover: the nearest of those at least 100 px tall; the thumbnail is as wide as its shape at that height
        compose.onNodeWithTag("testTag:components:paper:facsimile:thumbnail:content").assertWidthIsEqualTo(50.dp)
    }

    @Test
    fun theRoutesDynamicTopBarActionsStayFirstWhenTheScreensOwnAreReplaced() {
        val dynamic = DynamicAction(app.brand.InkIcons.INK_ICON_K_ALT, "tag", "/haku", "Haku")
        // The dynamic action goes before the screen's own profile action.
        val actions = ComponentHelpers.filterTopBarActions(listOf(SettingsProfileAction.instance), dynamicActions = persistentListOf(dynamic))
        assertEquals(listOf(dynamic, SettingsProfileAction.instance), actions)
        val signedIn = SettingsProfileLoggedIn("Aino", "Virtanen")
        // otherActions puts the signed-in profile in place of the screen's action, while the
        // dynamic one stays first.
        assertEquals(listOf(dynamic, signedIn), ComponentHelpers.filterTopBarActions(actions, otherActions = listOf(signedIn)))
    }
}
