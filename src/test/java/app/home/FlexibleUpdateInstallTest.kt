package app.home

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.lifecycleScope
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.ktx.AppUpdateResult
import fi.fenravo.ink.al.AlApplication
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A downloaded flexible update in the running app: the home screen offers it, and its Install completes it through Play's update manager. */
@Config(shadows = [FlexibleUpdateInstallTest.PlayUpdate::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class FlexibleUpdateInstallTest : RunningAppTest() {
    /** Robolectric has no Play Store: the factory hands out the update library's own test manager. */
    @Implements(AppUpdateManagerFactory::class)
    class PlayUpdate {
        companion object {
            @JvmStatic @Implementation
            fun create(context: Context): AppUpdateManager = FakeAppUpdateManager(context)
        }
    }

    @Test
    fun theOfferedUpdatesInstallCompletesIt() {
        compose.homeAfterOnboarding()
        val updater = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.playStoreUpdater.get()
        val manager = updater.updateManager.value as FakeAppUpdateManager
        manager.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        compose.runOnUiThread {
            manager.startUpdateFlowForResult(manager.appUpdateInfo.result, AppUpdateType.FLEXIBLE, compose.activity, 100)
            manager.userAcceptsUpdate()
            manager.downloadStarts()
            manager.downloadCompletes()
            updater.handleInstallState(compose.activity, compose.activity.lifecycleScope, AppUpdateResult.Downloaded(manager))
        }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Install").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Install").performClick()
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); manager.isInstallSplashScreenVisible }
    }
}
