package app.audience

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.settings.FontsScaleViewModel
import com.google.firebase.FirebaseApp
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The running graph's tracker list: a screen's view model sends its screen view, Firebase Analytics logs it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class TrackerGraphTest {
    @After fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test fun theFontSizeScreensViewReachesAnalyticsThroughTheGraphsReducer() {
        val activity = Robolectric.buildActivity(AlMainActivity::class.java).setup().get()
        // The consent SDK's answer, as a stored one: product development accepted.
        val consents = (activity.application as AlApplication).appComponent.consentsProvider.get()
        consents.cachedConsents = ConsentsData(consentsStatus = ConsentType.entries.map { ConsentStatus(it, it == ConsentType.SPPD_PRODUCT_DEVELOPMENT) })

        ViewModelProvider(activity)[FontsScaleViewModel::class.java].onResume()

        val views = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("screen_view {") }
        assertTrue(views.toString(), views.any { "page_title=Font Size" in it && "page_category=fontSize" in it })
    }
}
