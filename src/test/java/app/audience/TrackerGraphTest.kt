package app.audience

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.adobe.marketing.mobile.MobileCore
import app.settings.FontsScaleViewModel
import com.google.firebase.FirebaseApp
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The running graph's tracker list: what the running app reports reaches each tracker of the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class TrackerGraphTest {
    @After fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    /** The consent SDK's answer, as a stored one: the [accepted] categories. */
    private fun AlMainActivity.consent(vararg accepted: ConsentType) {
        val consents = (application as AlApplication).appComponent.consentsProvider.get()
        consents.cachedConsents = ConsentsData(consentsStatus = ConsentType.entries.map { ConsentStatus(it, it in accepted) })
    }

    @Test fun theFontSizeScreensViewReachesAnalyticsThroughTheGraphsReducer() {
        val activity = Robolectric.buildActivity(AlMainActivity::class.java).setup().get()
        activity.consent(ConsentType.SPPD_PRODUCT_DEVELOPMENT)

        ViewModelProvider(activity)[FontsScaleViewModel::class.java].onResume()

        val views = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("screen_view {") }
        assertTrue(views.toString(), views.any { "page_title=Font Size" in it && "page_category=fontSize" in it })
    }

    /** The activity's pause and resume, as the activity tracker reports them, pause and start the CDP SDK's lifecycle. */
    @Test fun theActivitysPauseAndResumeReachTheCdpTracker() {
        val controller = Robolectric.buildActivity(AlMainActivity::class.java).setup()
        controller.get().consent(*ConsentType.entries.toTypedArray())

        controller.pause()
        assertFalse(MobileCore.lifecycleRunning)
        controller.resume()
        assertTrue(MobileCore.lifecycleRunning)
    }

    @Test fun theFontSizeScreensViewReachesAudienceMeasurement() {
        val activity = Robolectric.buildActivity(AlMainActivity::class.java).setup().get()
        ShadowLog.clear()

        ViewModelProvider(activity)[FontsScaleViewModel::class.java].onResume()

        val logged = ShadowLog.getLogsForTag("Ink").map { it.msg }
        assertTrue(logged.toString(), logged.any { it.startsWith("Audience measurement: screen view") })
    }
}
