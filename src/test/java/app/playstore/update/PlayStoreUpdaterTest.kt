package app.playstore.update

import android.app.Activity
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.ktx.AppUpdateResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayStoreUpdaterTest {
    private val config = object : RemoteConfigSnapshot {
        override fun isAppUpdateNeeded(): Boolean? = null
        override fun isAppUpdateRecommended(): Boolean? = null
    }

    @Test
    fun flexibleDownloadIsReportedAndLeavesTheActivityRunning() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val updater = PlayStoreUpdater(activity, config, scope)

        updater.handleInstallState(activity, scope, AppUpdateResult.Downloaded(FakeAppUpdateManager(activity)))

        assertFalse(updater.immediateUpdate)
        assertTrue(updater.downloadedState.value)
        assertFalse(activity.isFinishing)
    }

    /** With no remote-config answer, an update of priority 4 or more starts as an immediate update. */
    @Test
    fun aHighPriorityUpdateStartsImmediately() {
        val (activity, updater, manager) = offered(4)

        assertTrue(updater.immediateUpdate)
        assertTrue(manager.isImmediateFlowVisible)

        // Its finished download is installed at once and the activity ends (a fake whose download waits for its install).
        val downloaded = FakeAppUpdateManager(activity).apply {
            setUpdateAvailable(2); startUpdateFlowForResult(appUpdateInfo.result, AppUpdateType.FLEXIBLE, activity, 0)
            userAcceptsUpdate(); downloadStarts(); downloadCompletes()
        }
        updater.handleInstallState(activity, CoroutineScope(Dispatchers.Unconfined), AppUpdateResult.Downloaded(downloaded))
        assertTrue(activity.isFinishing)
    }

    /** With no remote-config answer, a priority 3 update starts as a flexible update; one of priority 2 doesn't start. */
    @Test
    fun aPriorityThreeUpdateStartsFlexibly() {
        val (_, updater, manager) = offered(3)

        assertFalse(updater.immediateUpdate)
        assertTrue(manager.isConfirmationDialogVisible)
        val low = offered(2).third
        assertFalse(low.isConfirmationDialogVisible || low.isImmediateFlowVisible)
    }

    /** An update the remote config requires starts immediately whatever its priority. */
    @Test
    fun anUpdateTheRemoteConfigRequiresStartsImmediately() {
        val required = object : RemoteConfigSnapshot {
            override fun isAppUpdateNeeded() = true
            override fun isAppUpdateRecommended(): Boolean? = null
        }
        assertTrue(offered(0, required).second.immediateUpdate)
    }

    /** An update of [priority] offered to a new updater: its activity, the updater and the update's manager. */
    private fun offered(priority: Int, config: RemoteConfigSnapshot = this.config): Triple<Activity, PlayStoreUpdater, FakeAppUpdateManager> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val manager = FakeAppUpdateManager(activity).apply { setUpdateAvailable(2); setUpdatePriority(priority) }
        val updater = PlayStoreUpdater(activity, config, scope)
        updater.handleInstallState(activity, scope, AppUpdateResult.Available(manager, manager.appUpdateInfo.result))
        return Triple(activity, updater, manager)
    }
}
