/*
 * Runs the real app component under Robolectric and checks how the user content manager follows
 * session changes. Each test stores a session token the way the session manager stores it, using
 * jwt() to build a subscriber payload. It then polls with settle until the manager's log or state
 * shows the change. The first test seeds saved and followed ids, ends the session and waits for
 * them to be emptied. The second runs against a stub backend on the configured port: it follows,
 * unfollows, and then follows with the backend stopped.
 */
package app.user

import app.facsimile.CampaignRepository
import app.testing.settle
import backend.StubBackend
import com.google.firebase.FirebaseApp
import feed.model.UserContentIds
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.R
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.io.File
import java.net.URI
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import session2.SessionData

/** The started app's saved-and-followed task (a start-time task of the graph) follows the sign-in state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class UserContentLogoutTest {

    @After fun clearFirebase() = FirebaseApp.clearInstancesForTest()

    /**
     * Three dot-separated parts: a header with alg "none", the given payload, and the literal
     * "sig". Each part is base64url-encoded without padding.
     */
    private fun jwt(payload: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }

    @Test fun aLogoutClearsTheSignedOutUsersSavedAndFollowedIds() {
        // The application's own graph, so the test reaches the same singletons the started app
        // uses.
        val graph = (RuntimeEnvironment.getApplication() as AlApplication).appComponent
        val manager = graph.userContentManager.get()
        runBlocking {
            // The signed-in user's ids, as the manager stores them, then the session as the session manager stores it.
            CampaignRepository(graph.userContentStore.get(), "user_content_ids_key", 0)
                .saveUserContentIds(UserContentIds(setOf("a1"), setOf("t1")))
            // Stored after the ids, so the manager's refresh on login starts with "a1" and "t1"
            // already saved.
            CampaignRepository(graph.appPreferences.get(), "session_token_data_key", 0)
                .handleEvent(SessionData(jwt("""{"userProfile":{"userType":"subscriber"},"duration":3600}"""), 100, "cen-1"))
        }
        // The task has seen the login (its refresh runs for a signed-in user only).
        settle { ShadowLog.getLogsForTag("UserContentManager").any { "refresh - isLoggedIn: true" in it.msg } }
        // Waits until the manager has picked up the stored saved ids.
        settle { manager.userContentIds?.saved?.isNotEmpty() == true }

        runBlocking { graph.sessionManager.get().endSession() }

        // The ids object must still exist after logout, with both lists empty and no fetch
        // timestamp; a null value does not count.
        settle { manager.userContentIds.let { it != null && it.saved.isEmpty() && it.following.isEmpty() && it.fetchTimestamp == null } }
    }

    @Test fun aSignedInFollowAndUnfollowReachTheBackend() {
        val app = RuntimeEnvironment.getApplication() as AlApplication
        // Listens on the port from backend_url so the app's requests reach the stub.
        val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        // The finally block stops the backend even when an assertion fails.
        try {
            val manager = app.appComponent.userContentManager.get()
            runBlocking {
                CampaignRepository(app.appComponent.appPreferences.get(), "session_token_data_key", 0)
                    .handleEvent(SessionData(jwt("""{"userProfile":{"userType":"subscriber"},"duration":3600}"""), 100, "cen-1"))
            }
            // The login's refresh has saved the backend's (empty) lists.
            settle { ShadowLog.getLogsForTag("UserContentManager").any { "New UserContentIds saved" in it.msg } }
            // True means the backend accepted the follow, and its followed list now holds exactly
            // "t1".
            assertTrue(runBlocking { manager.follow("t1") })
            assertEquals(setOf("t1"), backend.userContent.followed.toSet())
            // The manager's local state catches up separately, hence the polling.
            settle { manager.userContentIds?.following == setOf("t1") }
            assertTrue(runBlocking { manager.unfollow("t1") })
            assertEquals(emptySet<String>(), backend.userContent.followed.toSet())
            // A follow the backend doesn't answer is taken back.
            backend.stop()
            // With the backend stopped, the follow returns false, and the following list goes back
            // to empty.
            assertFalse(runBlocking { manager.follow("t2") })
            settle { manager.userContentIds?.following == emptySet<String>() }
        } finally {
            backend.stop()
        }
    }
}
