/*
 * Drives a push notification tap end to end in the Robolectric app, and checks the topic filter
 * applied to a received message. The first test builds a notification from SPNS message data and
 * replays its content intent through SPNSProxyActivity. It then feeds the next started activity to
 * DeepLinkActivity and hands the intent after that to homeFrom. It polls the navigator until the
 * article graph is current and reads the screen's arguments. The second test saves a followed tag
 * in the app's tag store and asks InkPushNotificationBuilder whether messages with given tags
 * produce a notification. After each test the main looper is drained and Firebase instances are
 * cleared.
 */
package app.notification

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.article2.ArticleScreen
import app.nav3.homeFrom
import app.nav3.storeRoutes
import com.google.firebase.FirebaseApp
import com.zallavex.spns.client.android.SPNSMessageData
import com.zallavex.spns.client.android.SPNSProxyActivity
import feed.model.WebArticle
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.common.DeepLinkActivity
import fi.fenravo.ink.libs.spnswrapper.builders.InkPushNotificationBuilder
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The push job in the running app: a notification's tap goes through DeepLinkActivity to the main activity, which opens the article. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class PushTapTest {
    /**
     * storeRoutes runs in the constructor, before the compose rule starts anything; JUnit builds a
     * new instance for each test method, so it runs once per test.
     */
    init {
        storeRoutes()
    }

    /**
     * An empty compose rule launches no activity of its own; the main activity is the one started
     * by the deep link and passed to homeFrom below.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() {
        // Posted main-looper tasks run before Firebase state is cleared, so they do not run
        // against a cleared FirebaseApp.
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing the FirebaseApp registry lets the next test's application initialize Firebase
        // again.
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun aPersonalizedPushTapOpensItsArticleWithItsSource() {
        val app = RuntimeEnvironment.getApplication() as AlApplication
        val url = "https://www.newspaper.example/art-1.html"
        val extras = hashMapOf("articleId" to "art-1", "articleUrl" to url, "source" to "penot")
        // buildNotification returns null for a message it does not show (see the second test), so
        // the !! fails the test here in that case.
        val notification = ArticlePushNotificationBuilder()
            .buildNotification(app, SPNSMessageData(null, extras, null, null, "Headline", null, 0, 0, 0L, 0, false))!!

        // The tap: the SDK's proxy sends the notification's intent, DeepLinkActivity hands the link on.
        Robolectric.buildActivity(SPNSProxyActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create()
        // nextStartedActivity pops started intents in order: here it is the deep link the proxy
        // sent, and in homeFrom it is the intent DeepLinkActivity started for the main activity.
        Robolectric.buildActivity(DeepLinkActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        compose.homeFrom(shadowOf(app).nextStartedActivity) { _, viewModel ->
            compose.waitUntil(30_000) {
                // Robolectric's paused main looper runs posted tasks only when idled, so each poll
                // idles it before reading the destination.
                shadowOf(Looper.getMainLooper()).idle()
                // The check is on the parent graph's route, so any destination inside the graph
                // "article_route" ends the wait; navigatorRef may still be empty early on, hence
                // the safe calls.
                viewModel.navigatorRef.get()?.navController?.currentDestination?.parent?.route == "article_route"
            }
            // Arguments are read only after the wait, when the current entry is known to be in the
            // article graph.
            val args = ArticleScreen.argsFrom(viewModel.navigatorRef.get()!!.navController.currentBackStackEntry?.arguments)
            // The article's page, on the routes' domain.
            assertEquals("/art-1.html", URI((args.contentItems!!.items.single() as WebArticle).url).path)
            // The extras carry source "penot", and the screen is expected to report it as
            // "personalized-notification".
            assertEquals("personalized-notification", args.analyticsAppSource)
        }
    }

    /** A received message is shown only when it carries one of the user's followed topics. */
    @Test
    fun aMessageIsShownOnlyWithAFollowedTopic() {
        val app = RuntimeEnvironment.getApplication() as AlApplication
        // runBlocking waits for the suspend save, so the builder below reads the stored set.
        runBlocking { app.appComponent.notificationTagStoreProvider.get().saveTags(setOf("sport")) }
        // shown is true only when the builder returns a notification; null means the message was
        // filtered out.
        fun shown(tags: String) = InkPushNotificationBuilder().buildNotification(app, SPNSMessageData(null,
            hashMapOf("articleId" to "a-1", "articleUrl" to "https://www.newspaper.example/a-1.html", "tags" to tags),
            null, null, "Headline", null, 0, 0, 0L, 0, false)) != null
        // Tags arrive as one comma-separated string; "local, sport" is expected to match the
        // followed "sport" even with the space after the comma.
        assertTrue(shown("local, sport"))
        // "politics" is not followed, so no notification is built.
        assertFalse(shown("politics"))
    }
}
