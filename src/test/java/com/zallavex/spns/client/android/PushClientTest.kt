/*
 * Runs the push SDK under PushTestApp against a stub backend on the port from backend_url. Before
 * each test, resetSpns drops the SDK's singletons so it is rebuilt for this test's application,
 * and then the backend starts. The first test registers a device with a tag and handles a message.
 * It checks the notification, the saved history and the "received" delivery statistic, then sends
 * a repeat push for the same article and checks it replaces the notification. The second test
 * shows that a ping straight after registration is skipped, and that the ping reaches the server
 * once the last ping date is removed. waitFor polls state that the SDK changes on its own threads.
 */
package com.zallavex.spns.client.android

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.notification.ArticlePushNotificationBuilder
import app.notification.PushTestApp
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.util.concurrent.Callable
import java.net.URI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import notifications.NotificationHistory
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The push client job: the client registers the device with the push server, a message becomes an
 * article notification saved to history, and its delivery statistics reach the push server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApp::class)
class PushClientTest {
    private val app = ApplicationProvider.getApplicationContext<PushTestApp>()
    private val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port)

    /**
     * Reset runs before the backend starts, so nothing from an earlier test's client is still in
     * place when the new one is built.
     */
    @Before fun setUp() {
        resetSpns()
        backend.start()
    }

    @After fun tearDown() {
        // Runs the main-thread work still posted after the test.
        backend.stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls every 50 ms for up to 10 seconds, then asserts once more, so a timeout fails the test
     * instead of passing silently.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(condition())
    }

    @Test fun registeredDeviceShowsMessageAndSendsItsStatistics() {
        val spns = SPNS.getInstanceAsync(app, "app-secret", false)
        spns.setNotificationBuilder(ArticlePushNotificationBuilder::class.java)
        spns.updateTagsAsync(setOf("local"))
        // deviceSecret is set once registration has finished.
        waitFor { spns.deviceSecret != null }
        // The stub keeps each registration's JSON keyed by device secret; getValue throws if the
        // device is missing.
        val registration = JSONObject(backend.push.devices.getValue(spns.deviceSecret))
        assertEquals("[\"local\"]", registration.getJSONArray("tags").toString())

        val data = mapOf("SPNS-Request-Id" to "42", "SPNS-Message-Text" to "Headline", "articleId" to "a1",
            "articleUrl" to "https://news.example/a1")
        // Returns the notification id; !! fails the test if no notification was made.
        val id = SPNSPushHandler.handleMessage(app, data, 0, 0L, 0)!!

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("Headline", shadowOf(shadowOf(manager).getNotification(id)).contentTitle)
        // History is read back from the app store under its key; the !! fails the test if nothing
        // was saved.
        val saved = runBlocking { app.store.read("notification_history_key", NotificationHistory::class).first()!! }
        assertEquals(listOf("a1"), saved.notifications.map { it.articleId })
        // Delivery statistics are posted to a path that ends with the device secret.
        waitFor { backend.push.received.any { it.path == "/spns/delivery/${spns.deviceSecret}" } }
        val sent = JSONArray(backend.push.received.first { it.path.startsWith("/spns/delivery/") }.body).getJSONObject(0)
        // The request id string "42" is sent back as a number.
        assertEquals(42L, sent.getLong("request"))
        assertEquals("received", sent.getString("event"))

        // A repeat push for the same article replaces its notification.
        val repeat = SPNSPushHandler.handleMessage(app, data + mapOf("SPNS-Request-Id" to "43", "SPNS-Message-Text" to "Update"), 0, 0L, 0)!!
        assertEquals(id, repeat)
        // Only one notification remains, now titled "Update".
        assertEquals(listOf<CharSequence?>("Update"), shadowOf(manager).allNotifications.map { shadowOf(it).contentTitle })
    }

    @Test fun aPingRunsOnceTheConfigurationRefreshHasEnded() {
        val spns = SPNS.getInstanceAsync(app, "app-secret", false)
        spns.updateTagsAsync(setOf("local"))
        val preferences = SpnsPreferences.getInstance(app)
        // Waits until the device is registered and its last ping date has been saved.
        waitFor { spns.deviceSecret != null && preferences.getLastPingDate() != null }
        // The registration counts as a ping, so a ping right after it is skipped: its task is queued on the
        // SDK's one task thread as the refresh ends, and two empty tasks wait past it.
        spns.ping()
        // get() blocks until each empty task has run. Because the tasks run in order on one
        // thread, the ping's task has run by then.
        repeat(2) { TaskManager.get().executeTask(Callable { }, null).get() }
        assertTrue(backend.push.received.none { it.path.startsWith("/spns/ping/") })
        // Forgetting it lets the ping's task reach the server.
        preferences.remove("lastPingDate")
        // Commits the removal before the next ping reads the preferences.
        preferences.apply()
        val refreshes = java.util.concurrent.atomic.AtomicInteger()
        spns.ping(object : ConfigUpdateListener() {
            override fun onConfigUpdated() { refreshes.incrementAndGet() }
            override fun onConfigUpdateFailed(throwable: Throwable?) { refreshes.incrementAndGet() }
        })
        waitFor { backend.push.received.any { it.path == "/spns/ping/${spns.deviceSecret}" } }
        // Both the success and the failure callback count, so this checks that the listener fired
        // exactly once, not which one it was.
        assertEquals(1, refreshes.get())
    }
}
