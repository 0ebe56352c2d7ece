package app.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.storage.SecureEntityStore
import app.storage.StringCipher
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.zallavex.spns.client.android.DeliveryStatisticsEvent
import com.zallavex.spns.client.android.SPNSMessageData
import com.zallavex.spns.client.android.SPNSProxyActivity
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import notifications.NotificationHistory
import notifications.NotificationHistoryCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The graph's notification entry point, as AppComponent2 gives it: the history cache and the personalized topic "local". */
class PushTestApp : Application(), GeneratedComponentManager<Any> {
    val store by lazy {
        AeadConfig.register()
        val aead = KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM")).getPrimitive(Aead::class.java)
        SecureEntityStore(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
                File(filesDir, "history.preferences_pb")
            },
            Json, Dispatchers.IO, StringCipher(aead),
        )
    }
    private val entryPoint = object : AppEntryPoint, GeneratedComponent {
        override fun notificationHistoryCache() = NotificationHistoryCache(store)
        override fun personalizedChannelTopic() = "local"
    }
    override fun generatedComponent(): Any = entryPoint
}

/** The push job: an article message becomes a notification that opens the article, saved to history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApp::class)
class ArticlePushNotificationBuilderTest {
    @Test fun articleMessageIsShownOnItsChannelAndSaved() {
        val app = ApplicationProvider.getApplicationContext<PushTestApp>()
        val extras = hashMapOf(
            "articleId" to "a1", "articleUrl" to "https://news.example/a1", "ingress" to "Ingress",
            "section" to "news", "tags" to "sport, local", "availableWidths" to "320, ,abc,640",
        )
        val message = SPNSMessageData(7L, extras, null, null, "Headline", null, 0, 0, 0L, 0, false)

        val notification = ArticlePushNotificationBuilder().buildNotification(app, message)!!

        assertEquals("Headline", shadowOf(notification).contentTitle)
        assertEquals("Ingress", shadowOf(notification).contentText)
        assertEquals("personalized_news", notification.channelId)
        val saved = runBlocking { app.store.read("notification_history_key", NotificationHistory::class).first()!! }
        assertEquals(listOf("a1"), saved.notifications.map { it.articleId })
        assertEquals(listOf(320, 640), saved.notifications[0].availableWidths)

        // A tap goes through the SDK's proxy activity, which opens the article's deep link.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SPNSProxyActivity::class.java.name, tap.component?.className)
        Robolectric.buildActivity(SPNSProxyActivity::class.java, tap).create()
        assertEquals("fi.fenravo.ink.common.DeepLinkActivity", shadowOf(app).nextStartedActivity.component?.className)

        // A message without the personalized topic's tag goes on the default channel.
        val other = SPNSMessageData(8L, hashMapOf("articleId" to "a2", "articleUrl" to "https://news.example/a2", "tags" to "sport"), null, null, "Other", null, 0, 0, 0L, 0, false)
        assertEquals("news", ArticlePushNotificationBuilder().buildNotification(app, other)!!.channelId)
        // Its channel is made under the default channel's name.
        val manager = app.getSystemService(NotificationManager::class.java)!!
        assertEquals("News", ArticlePushNotificationBuilder().buildNotificationChannel(app, other, manager)!!.name)
    }

    /** A dismissal goes to the statistics service as a dismissal, not as a second receipt. */
    @Test fun dismissalIsReportedAsDismissed() {
        val app = ApplicationProvider.getApplicationContext<PushTestApp>()
        val message = SPNSMessageData(7L, hashMapOf("articleId" to "a1", "articleUrl" to "https://news.example/a1"), null, null, "Headline", null, 0, 0, 0L, 0, false)
        val dismissal = shadowOf(ArticlePushNotificationBuilder().buildNotification(app, message)!!.deleteIntent).savedIntent
        assertEquals(DeliveryStatisticsEvent.DISMISSED.ordinal, dismissal.getIntExtra("com.zallavex.spns.client.android.statisticsType", -1))
    }

    /**
     * An image message shows its picture at the listed width closest to the screen's shorter side (400 px here), put
     * into the image URL's {width}. Built off the main thread as the push service does; the loader answers through it.
     */
    @Test @Config(qualifiers = "w400dp-h700dp-mdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageMessageShowsThePictureAtTheClosestWidth() {
        val app = ApplicationProvider.getApplicationContext<PushTestApp>()
        File(app.cacheDir, "img_420.png").outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun picture(image: String): Bitmap? {
            val extras = hashMapOf("articleId" to "a3", "articleUrl" to "https://news.example/a3", "image" to "file://${app.cacheDir}/$image", "availableWidths" to "700,300,420")
            val built = Executors.newSingleThreadExecutor().submit<Notification> {
                ArticlePushNotificationBuilder().buildNotification(app, SPNSMessageData(9L, extras, null, null, "Pictured", null, 0, 0, 0L, 0, false))
            }
            while (!built.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
            return built.get()!!.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)
        }
        // A missing image gives no picture (this first load also warms the loader for its one-second bound).
        assertEquals(null, picture("none_{width}.png"))
        assertEquals(30, picture("img_{width}.png")?.width)
    }
}
