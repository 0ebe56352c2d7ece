package app.screens

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.onAllNodesWithText
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import fi.fenravo.ink.al.AlApplication
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import notifications.ArticleNotification
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification history screen in the running app, opened by its link: the push notifications the app saved are listed under their day. */
class NotificationHistoryScreenTest : RunningAppTest() {
    @Test fun theSavedNotificationsAreListedOnTheHistoryScreen() {
        val history = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.persistedNotificationHistory.get()
        runBlocking {
            history.saveNotification(ArticleNotification("a1", "/uutiset/a1", "Story a1", "", "news", "", 1.0, "", 1.5,
                Instant.parse("2026-03-02T12:00:00Z"), listOf(300)))
        }
        val home = compose.homeAfterOnboarding()
        // Opened by the routes' notifications link, through the app's router.
        compose.runOnUiThread { home.handleDeeplink("https://www.newspaper.example/ilmoitukset", null, home.navigatorRef.get()!!) }
        // The teaser's title follows its section ("news  |  Story a1").
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Story a1", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Its day's header above it.
        compose.onNode(isHeading() and hasText("2.3.2026", substring = true)).assertExists()
    }
}
