package app.screens

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.nav3.webView
import fi.fenravo.ink.R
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

    /** Two followed pushes in the history, opened from the app's start: a tapped one opens its article. */
    @Test fun aTappedNotificationOpensItsArticle() {
        historyOfTwoPushes()
        compose.onNodeWithText("Storm hits the coast", substring = true).performClick()
        compose.waitUntil(20_000) { idle(); compose.activity.window.decorView.webView()?.let { shadowOf(it).lastLoadedUrl }?.endsWith("/art-2.html") == true }
    }

    /** While no topic is followed the history offers breaking news; its button follows it, tells so, and goes. */
    @Test fun theBreakingNewsButtonFollowsItTellsSoAndGoes() {
        historyOfTwoPushes()
        val button = compose.activity.getString(R.string.notification_history_follow_breaking)
        compose.onNodeWithText(button).performClick()
        compose.waitUntil(20_000) { idle(); compose.onAllNodesWithText(compose.activity.getString(R.string.notification_history_breaking_followed)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(button).assertDoesNotExist()
    }

    /** A fresh start with no saved notification, opened by the link: the history, not its loading screen, offers breaking news, and the tap follows it. */
    @Test fun anEmptyHistoryOffersBreakingNewsAndItsTapFollowsIt() {
        startBackend()
        val home = compose.homeAfterOnboarding()
        val app = RuntimeEnvironment.getApplication() as AlApplication
        runBlocking { app.appComponent.notificationsManager.get().start(); app.appComponent.notificationsProvider.get().updateFollowedTags(emptySet()) }
        compose.runOnUiThread { home.handleDeeplink("https://www.newspaper.example/ilmoitukset", null, home.navigatorRef.get()!!) }
        val button = compose.activity.getString(R.string.notification_history_follow_breaking)
        compose.waitUntil(20_000) { idle(); compose.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(button).performClick()
        compose.waitUntil(20_000) { idle(); app.appComponent.notificationsProvider.get().getFollowedTags().orEmpty().contains("Breaking") }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The history of two saved pushes, opened by the routes' notifications link, as the site's link goes through the router. */
    private fun historyOfTwoPushes() {
        val history = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.persistedNotificationHistory.get()
        runBlocking {
            for ((id, title) in listOf("1" to "Election results are in", "2" to "Storm hits the coast"))
                history.saveNotification(ArticleNotification("a$id", "https://www.newspaper.example/art-$id.html", title, "", "news", "", 1.0, "", 1.5,
                    Instant.parse("2026-03-02T1$id:00:00Z"), listOf(300)))
        }
        startBackend()
        val home = compose.homeAfterOnboarding()
        // No topic followed: the push client is one per process, so an earlier test's tags are dropped.
        val app = RuntimeEnvironment.getApplication() as AlApplication
        runBlocking { app.appComponent.notificationsManager.get().start(); app.appComponent.notificationsProvider.get().updateFollowedTags(emptySet()) }
        compose.runOnUiThread { home.handleDeeplink("https://www.newspaper.example/ilmoitukset", null, home.navigatorRef.get()!!) }
        compose.waitUntil(20_000) { idle(); compose.onAllNodesWithText("Storm hits the coast", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(compose.activity.getString(R.string.notification_history_follow_breaking)).assertExists()
    }
}
