/*
 * Starts AlApplication under Robolectric with FirebaseKeyShadow replacing StringCipher.decrypt;
 * the "codec" package is instrumented so the shadow applies there. The first test reads the
 * settings the application's start initialized and the app version it stored. The second runs a
 * fresh AppSettingsInitializer over the same preferences and expects no version change.
 */
package fi.fenravo.ink.al

import app.config.AppVersion
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.di2.AppSettingsInitializer
import app.version.AppVersionStore
import app.version.StoredAppVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class AppStartTest {

    @After
    fun clearFirebase() = FirebaseApp.clearInstancesForTest()

    @Test
    fun startLoadsTheInitialSettingsAndStoresTheNewVersion() {
        val app = RuntimeEnvironment.getApplication() as AlApplication
        val settings = app.appSettings

        assertTrue(settings.initialized)
        assertEquals(app.filesDir, settings.settingsFile)
        assertEquals(app.cacheDir, settings._cacheDir)
        // A fresh environment has no stored version, so the first start counts as a version
        // change.
        assertTrue(settings.appVersionChanged)
        assertEquals(true, settings.isVariantValid)
        // The stored value equals StoredAppVersion of a default AppVersion.
        assertEquals(StoredAppVersion(AppVersion()), runBlocking { AppVersionStore(settings.appPreferences).observe().first() })
    }

    @Test
    fun laterStartWithTheSameVersionSeesNoChange() {
        val first = (RuntimeEnvironment.getApplication() as AlApplication).appSettings
        // Reuses the first start's channel, build info and preferences, so the initializer finds
        // the version just stored.
        val later = AppSettingsInitializer(
            first.channel as CustomBuildChannel,
            first.buildInfo,
            RuntimeEnvironment.getApplication(),
            first.appPreferences,
            CoroutineScope(SupervisorJob()),
            AppDispatchers(),
        )
        runBlocking { later.initSettings() }

        assertTrue(later.initialized)
        assertFalse(later.appVersionChanged)
    }
}
