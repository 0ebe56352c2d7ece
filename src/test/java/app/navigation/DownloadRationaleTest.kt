/*
 * Drives the download notification rationale end to end. A paper product from the stub backend is
 * opened and a thumbnail tapped. The rationale is then allowed and the permission request answered
 * as granted. The test passes once a PDF is handed to another activity.
 */
package app.navigation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.work.testing.WorkManagerTestInitHelper
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import fi.fenravo.ink.al.AlApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The e-paper download's notification rationale in the running app (API 35, notifications not yet allowed). */
class DownloadRationaleTest : RunningAppTest() {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    /**
     * Each poll idles the main looper so posted work and recomposition move on between checks,
     * giving up after 30 seconds.
     */
    private fun waitFor(found: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); found() }

    /** A tapped paper first tells why its download notifies; allowed, the permission is asked and the paper downloads and opens. */
    @Test fun anAllowedRationaleAsksForNotificationsThenTheTappedPaperDownloadsAndOpens() {
        startBackend()
        val navigator = compose.homeAfterOnboarding().navigatorRef.get()!!
        // WorkManager is initialized with the app's own configuration so the download worker runs
        // in the test environment.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        // Built from the API config's host, so the product's issues load from the started stub
        // backend.
        val url = app.appComponent.apiConfig.get().host() + "/api/facsimiles/al/ilta"
        compose.runOnUiThread { navigator.navigateToProduct("ilta", "Ilta", url, null, emptyList()) }
        val thumbnail = "testTag:components:paper:facsimile:thumbnail:content"
        // Waits for the product's single issue thumbnail before tapping it.
        waitFor { compose.onAllNodesWithTag(thumbnail).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithTag(thumbnail).performClick()
        waitFor { compose.onAllNodesWithText("Follow your downloads").fetchSemanticsNodes().isNotEmpty() }

        // The dialog's answer reaches the paper's screen, which asks for the permission.
        compose.onNodeWithText("Allow").performClick()
        val activity = shadowOf(compose.activity)
        // The request is made asynchronously, so poll until Robolectric's shadow activity has
        // recorded it.
        waitFor { activity.lastRequestedPermission != null }
        val request = activity.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // No system dialog appears under Robolectric, so the permission is granted and then
        // delivered to the activity with the request's own code and permissions.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.runOnUiThread {
            compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The downloaded paper counts as opened once an activity is started for a PDF.
        waitFor { activity.nextStartedActivity?.type == "application/pdf" }
    }
}
