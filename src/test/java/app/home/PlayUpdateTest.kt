/*
 * Checks how the running app handles Play in-app updates: an immediate update started after
 * start-up, a failed update check that the app survives, and a downloaded flexible update
 * installed from the home screen. The nested shadow swaps Play's factory so that every manager the
 * app creates comes from a test-controlled function. Each test installs its own fake in that
 * function before start-up ends, then waits until the fake reports the expected state. Because the
 * function lives in a static companion, each test resets it afterwards.
 */
package app.home

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.lifecycleScope
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallException
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallErrorCode
import com.google.android.play.core.ktx.AppUpdateResult
import fi.fenravo.ink.al.AlApplication
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

/** Play updates in the running app: the update check after the start, and a downloaded flexible update that the home screen offers. */
@Config(shadows = [PlayUpdateTest.PlayUpdate::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class PlayUpdateTest : RunningAppTest() {
    /** Robolectric has no Play Store: the factory hands out the update library's own test manager, or the one a test sets. */
    @Implements(AppUpdateManagerFactory::class)
    class PlayUpdate {
        /**
         * The factory function is static, so it outlives a single test and is shared by every test
         * in the process.
         */
        companion object {
            var manager: (Context) -> AppUpdateManager = ::FakeAppUpdateManager

            /**
             * The method must be static to shadow the factory's static create; every call forwards
             * to whatever function is set at that moment.
             */
            @JvmStatic @Implementation
            fun create(context: Context): AppUpdateManager = manager(context)
        }
    }

    /**
     * Puts the default back so that a fake or failing manager set by one test does not reach the
     * next one.
     */
    @After fun restoreTheManager() {
        PlayUpdate.manager = ::FakeAppUpdateManager
    }

    /** The update check, a few seconds after the start has ended. */
    private fun checkUpdatesAfterTheStart() {
        // Start-up must be over before the check is scheduled, so the main looper is drained on
        // each poll until the activity reports it is no longer starting.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); !compose.activity.isStartupInProgress() }
        // Moving the main looper's clock on by 4 s runs any task posted with a delay inside that
        // window, so the check runs without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    @Test
    fun anUpdateOfHighPriorityStartsAsAnImmediateUpdateAfterTheStart() {
        // The fake offers version code 2 with priority 5, which the test name treats as high, so
        // the app should pick the immediate flow.
        val manager = FakeAppUpdateManager(compose.activity).apply { setUpdateAvailable(2); setUpdatePriority(5) }
        PlayUpdate.manager = { manager }
        checkUpdatesAfterTheStart()
        // Passes only once the fake reports that the app opened its immediate update flow.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); manager.isImmediateFlowVisible }
    }

    /** Play's update manager can fail (no Play Store on the device): the failure is logged and the app runs on. */
    @Test
    fun aFailedUpdateCheckIsLoggedAndTheAppRunsOn() {
        val fake = FakeAppUpdateManager(compose.activity)
        // Every manager call is delegated to the fake except getAppUpdateInfo, which returns a
        // task that has already failed with an InstallException.
        PlayUpdate.manager = { object : AppUpdateManager by fake {
            override fun getAppUpdateInfo(): Task<AppUpdateInfo> = Tasks.forException(InstallException(InstallErrorCode.ERROR_API_NOT_AVAILABLE))
        } }
        checkUpdatesAfterTheStart()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Matches any error-level log whose message names InstallException.
            ShadowLog.getLogs().any { it.type == Log.ERROR && "InstallException" in it.msg }
        }
        assertFalse(compose.activity.isFinishing)
    }

    /**
     * Here the default shadow factory is in place, so the updater's manager is a
     * FakeAppUpdateManager.
     */
    @Test
    fun theOfferedUpdatesInstallCompletesIt() {
        compose.homeAfterOnboarding()
        val updater = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.playStoreUpdater.get()
        val manager = updater.updateManager.value as FakeAppUpdateManager
        manager.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        compose.runOnUiThread {
            // The fake is moved through a flexible flow in order, shown, accepted, downloading and
            // then downloaded, before the updater is told that the download is done. Request code
            // 100 only has to be a valid code.
            manager.startUpdateFlowForResult(manager.appUpdateInfo.result, AppUpdateType.FLEXIBLE, compose.activity, 100)
            manager.userAcceptsUpdate()
            manager.downloadStarts()
            manager.downloadCompletes()
            updater.handleInstallState(compose.activity, compose.activity.lifecycleScope, AppUpdateResult.Downloaded(manager))
        }
        // The home screen's Install action appears only after the Downloaded result has been
        // handled.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Install").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Install").performClick()
        // Clicking Install should complete the update, which the fake shows as its install splash
        // screen.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); manager.isInstallSplashScreenVisible }
    }
}
