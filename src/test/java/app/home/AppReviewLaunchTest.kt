package app.home

import android.content.Context
import android.os.Looper
import app.di2.AppSettingsInitializer
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The home screen's app review in the running app: the requested review goes through Play's review manager. */
@Config(shadows = [AppReviewLaunchTest.PlayReview::class], instrumentedPackages = ["com.google.android.play.core.review"])
class AppReviewLaunchTest : RunningAppTest() {
    /** Robolectric has no Play Store: the factory hands out the review library's own test manager. */
    @Implements(ReviewManagerFactory::class)
    class PlayReview {
        companion object {
            @JvmStatic @Implementation
            fun create(context: Context): ReviewManager = FakeReviewManager(context)
        }
    }

    @Test
    fun aRequestedReviewIsLaunchedAndStoresItsFlag() {
        val home = compose.homeAfterOnboarding()
        val initializer = home.settingsInitializer as AppSettingsInitializer
        assertFalse(initializer.isReady)
        home.setUiState { copy(requestAppReview = true) }
        // The launch waits a second; a granted review then writes app_review_key in the initializer's scope.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); initializer.isReady }
        assertTrue(runBlocking { initializer.settingsStore.value.readValue() })
    }
}
