package app.newsfeed

import android.os.Looper
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.facsimile.CampaignRepository
import app.feed.LoadingState
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session2.SessionData

/** The home's front page feed in the running app, over the stub backend. */
class FeedSignInTest : RunningAppTest() {
    private val backend = StubBackend(File("stubs/backend/data"),
        URI(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).port).start()

    @After fun stopBackend() = backend.stop()

    @Test fun aSignInClearsTheFeedsAndLoadsTheShownOneAgain() {
        val home = compose.homeAfterOnboarding()
        val entry = home.navigatorRef.get()!!.navController.currentBackStackEntry!!
        // The front page screen's view model, as its hiltViewModel() gets it.
        val model = ViewModelProvider(entry, HiltViewModelFactory(compose.activity, entry))[NewsfeedViewModel::class.java]
        fun shown() = model.feeds.getValue(model.uiState.value.currentFeedKey!!).currentState()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); shown().loadingState == LoadingState.Loaded }

        val payload = """{"userProfile":{"userType":"subscriber","email":"a@b.fi"},"duration":3600}"""
        val token = listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        runBlocking { CampaignRepository(compose.activity.appPreferences, "session_token_data_key", 0).handleEvent(SessionData(token, 100, "cen-1")) }
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); model.uiState.value.profileData.isLoggedIn }
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); shown().loadingState == LoadingState.Loaded && shown().feed != null }
    }
}
