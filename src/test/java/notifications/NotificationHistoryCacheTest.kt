/*
 * Tests NotificationHistoryCache over a SecureEntityStore that keeps its data in a Preferences
 * DataStore file in a temporary folder, encrypted with a Tink AES256-GCM Aead. The test saves 55
 * notifications, saves one article again with a new title, and reads the stored history back
 * through the store. It checks the length limit, that the newest entry comes first and that each
 * article has only one entry.
 */
package notifications

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.storage.SecureEntityStore
import app.storage.StringCipher
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The notification history: newest first, one entry per article, at most 50. */
class NotificationHistoryCacheTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * The DataStore runs in this scope, which is cancelled after each test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After fun stop() = scope.cancel()

    private fun aead(): Aead {
        // AeadConfig.register must run before a keyset can give an Aead primitive; each call makes
        // a new random key.
        AeadConfig.register()
        return KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM")).getPrimitive(Aead::class.java)
    }

    /**
     * Only the id, the link and the title vary; every other field is the same for all
     * notifications.
     */
    private fun notification(id: String, title: String = "Title $id") = ArticleNotification(
        id, "https://news.example/$id", title, "", "news", "", 1.0, "", 1.5, Instant.fromEpochSeconds(1_700_000_000), listOf(320, 640),
    )

    @Test fun newestFirstOneEntryPerArticleAtMostFifty() = runBlocking {
        val store = SecureEntityStore(
            PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "history.preferences_pb") },
            Json, Dispatchers.IO, StringCipher(aead()),
        )
        val cache = NotificationHistoryCache(store)
        for (i in 1..55) cache.saveNotification(notification("a$i"))
        cache.saveNotification(notification("a30", "Updated"))

        // Reads the history back under the key the cache writes to.
        val saved = store.read("notification_history_key", NotificationHistory::class).first()!!.notifications
        // 55 saves keep only the newest 50.
        assertEquals(50, saved.size)
        // The updated a30 replaces its old entry and moves to the front.
        assertEquals(notification("a30", "Updated"), saved[0])
        assertEquals(listOf("a55", "a54"), saved.subList(1, 3).map { it.articleId })
        // The older a30 is gone, which leaves room for a6 (a1..a5 fell off the end).
        assertEquals(1, saved.count { it.articleId == "a30" })
        assertEquals("a6", saved.last().articleId)
    }
}
