/*
 * Runs the app against a stub backend that serves a temporary copy of the stub data, with the
 * front-page story's link rewritten to a site path. Each test first stores a setting through the
 * activity's preferences. It then opens a section whose only feed is that front page and waits for
 * the story's lead teaser. One test reads the teaser's text layout; the other taps it and inspects
 * the intent started for the custom tab. After each test the backend is stopped and its copy
 * deleted.
 */
package app.feed

import android.content.Intent
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import app.facsimile.AppThemePreference
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.facsimile.contentFontsSizePrefs
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import backend.StubBackend
import feed.model.SubSection
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's stored settings in the running app's feed: the text size scales its teasers, the dark theme reaches the links it opens. */
class FeedSettingsTest : RunningAppTest() {
    /**
     * The stub backend listens on the port of the app's configured backend URL, so the app's
     * requests reach it without change.
     */
    private val backendUrl = RuntimeEnvironment.getApplication().getString(R.string.backend_url)
    // The stub backend's data, its front-page story linking to a page of the site (which opens in a custom tab).
    private val data = Files.createTempDirectory("feed").toFile().also { dir ->
        File("stubs/backend/data").copyRecursively(dir)
        // The link must end in /uutiset/a1 because the dark-theme test waits for a started intent
        // whose data ends that way.
        val page = File(dir, "api/json/v1/al/nodePage")
        page.writeText(page.readText().replace("\"https://www.newspaper.example/art-1.html\"", "\"https://www.newspaper.example/uutiset/a1\""))
    }
    /**
     * The server is started while the test instance is built, before any test body opens the feed.
     */
    private val backend = StubBackend(data, URI(backendUrl).port).start()
    private val lead = "The lead of the front page story."

    /**
     * Runs after each test, so every test gets its own server and its own copy of the data.
     */
    @After fun stopBackend() {
        backend.stop()
        data.deleteRecursively()
    }

    /**
     * Runs the main looper's pending tasks. Every wait calls it before checking, so posted UI work
     * under Robolectric gets done.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens a section whose one feed is the backend's front page, and waits for its teaser. */
    private fun openFeed() {
        val home = compose.homeAfterOnboarding()
        compose.runOnUiThread {
            // The section's single SubSection reads the copied nodePage through the backend's base
            // URL.
            home.navigatorRef.get()!!.navigateToNewsfeedSection("Uutiset", null,
                listOf(SubSection("Etusivu", backendUrl, "/api/json/v1/al/nodePage")), null, null, null, emptyList(), null)
        }
        compose.waitUntil(30_000) { idle(); compose.onAllNodesWithText(lead).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun theStoredTextSizeScalesTheFeedsTeasers() {
        // The size is stored before the feed opens, so the teasers are first laid out at 1.5.
        runBlocking { compose.activity.appPreferences.contentFontsSizePrefs.set(FontsSettings(1.5f)) }
        openFeed()
        val text = compose.onNodeWithText(lead, useUnmergedTree = true).fetchSemanticsNode()
        val layouts = mutableListOf<TextLayoutResult>()
        // This semantics action fills the list with the node's text layouts, and single() also
        // requires there to be exactly one.
        text.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        assertEquals(1.5f, layouts.single().layoutInput.density.fontScale)
    }

    @Test fun aTeaserTappedUnderTheStoredDarkThemeOpensADarkCustomTab() {
        val activity = compose.activity
        val theme = AppThemePreference(activity.appPreferences)
        runBlocking { theme.writeValue(theme.key, ThemeMode::class, ThemeMode.Dark) }
        // The wait holds until the activity's darkMode state has picked up the stored theme, so
        // the feed and the tab launch under it.
        compose.waitUntil(10_000) { idle(); activity.darkMode.value }
        openFeed()

        compose.onNodeWithText(lead).performClick()
        val started = shadowOf(activity.application)
        var tab: Intent? = null
        // nextStartedActivity hands out recorded intents one at a time. Polling it skips any
        // earlier start until the story's tab appears.
        compose.waitUntil(10_000) { idle(); tab = started.nextStartedActivity; tab?.dataString?.endsWith("/uutiset/a1") == true }
        // The default of -1 makes a missing color-scheme extra fail the comparison.
        assertEquals(CustomTabsIntent.COLOR_SCHEME_DARK, tab!!.getIntExtra(CustomTabsIntent.EXTRA_COLOR_SCHEME, -1))
    }
}
