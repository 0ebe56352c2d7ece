/*
 * Checks that LegacyMigrator calls each PreferenceMigration step, sends its progress to a Reducer
 * and writes the completion flag only when the steps it requires succeed. A further test runs the
 * app graph's own migrator on real legacy shared preferences. An in-memory AppPreferences keeps
 * every saved value in one map flow, so the tests can read the flag back through
 * BooleanPreference. The reducer appends each event's action in order, so the tests compare the
 * exact event sequence.
 */
package app.migration

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.article4.MigrationInProcess
import app.article4.MigrationSucceeded
import app.article4.Reducer
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.legacy.migration.MigrationResult
import app.legacy.migration.PreferenceMigration
import app.prefs.BooleanPreference
import app.prefs.DefaultPreferenceKey
import app.storage.AppPreferences
import com.google.firebase.FirebaseApp
import events.EventSource
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.reflect.KType

@RunWith(RobolectricTestRunner::class)
class LegacyMigratorTest {
    /**
     * Each save or remove replaces the whole map, so observe emits a fresh map and reads the key
     * from it; a key never saved reads as null.
     */
    private val values = MutableStateFlow<Map<String, Any?>>(emptyMap())
    private val preferences = object : AppPreferences {
        override suspend fun save(key: String, value: Any?, type: KType) { values.value = values.value + (key to value) }
        @Suppress("UNCHECKED_CAST")
        override fun <T> observe(key: String, type: KType): Flow<T?> = values.map { it[key] as T? }
        override suspend fun remove(javaType: Class<*>, key: String) { values.value = values.value - key }
    }
    /**
     * Read back after migrate: true once written, null while never written.
     */
    private val completed = BooleanPreference(preferences, "migration_from_legacy_completed_key")
    private val events = mutableListOf<Any>()
    /**
     * Keeps only the action of each reduced event, in arrival order.
     */
    private val reducer = object : Reducer {
        override fun reduce(eventSource: EventSource) { events += eventSource.action }
    }

    /**
     * An inner class so it can use the test's preferences; runs is what shouldRun answers, result
     * is what migrate returns, and calls counts migrate invocations.
     */
    private inner class Step(val result: MigrationResult, val runs: Boolean) : PreferenceMigration(
        ApplicationProvider.getApplicationContext(),
        preferences,
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("legacy", Context.MODE_PRIVATE),
    ) {
        var calls = 0
        override fun shouldRun() = runs
        override suspend fun migrate(): MigrationResult { calls++; return result }
    }

    @Test
    fun migrationRunsEveryStepOnceAndStoresTheFlag() = runBlocking {
        // The second step fails but answers false to shouldRun; the test still expects it migrated
        // once and expects its Fail not to keep the flag unwritten.
        val steps = listOf(Step(MigrationResult.Success, true), Step(MigrationResult.Fail, false))
        LegacyMigrator(steps.toSet(), completed, reducer).migrate()

        assertEquals(listOf(1, 1), steps.map { it.calls })
        assertEquals(true, completed.read())
        assertEquals(listOf(MigrationInProcess, MigrationSucceeded(true)), events)
    }

    @Test
    fun aFailedRequiredStepLeavesTheFlagUnwrittenAndLaterStepsStillRun() = runBlocking {
        // linkedSetOf keeps insertion order, so the failing step runs first and the test can show
        // the later step still runs.
        val steps = linkedSetOf(Step(MigrationResult.Fail, true), Step(MigrationResult.Success, true))
        LegacyMigrator(steps, completed, reducer).migrate()

        assertEquals(listOf(1, 1), steps.map { it.calls })
        assertNull(completed.read())
        assertEquals(listOf(MigrationInProcess, MigrationSucceeded(false)), events)
    }

    @Test
    @Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
    fun theGraphsMigratorMovesEachLegacySettingAndTheProfileId() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as AlApplication
        // commit writes synchronously, so the legacy values are stored before migrate reads them.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putInt("hsnightmode", 1).putInt("hstextsize", 50).putInt("personalizedFrontPageEnabled", 2).commit()
        app.getSharedPreferences("AnonymousProfileId", 0).edit().putString("ProfileId", "profile-1").commit()
        try {
            app.appComponent.legacyMigrator.get().migrate()
            val store = app.appComponent.appPreferences.get()
            // Expected moves: hsnightmode 1 becomes ThemeMode.Light, hstextsize 50 becomes
            // FontsSettings(1.0f), personalizedFrontPageEnabled 2 becomes false, and ProfileId
            // lands under preference key 1.
            assertEquals(ThemeMode.Light, store.observe("app_theme_key", ThemeMode::class).first())
            assertEquals(FontsSettings(1.0f), store.observe("content_fonts_size_key", FontsSettings::class).first())
            assertEquals(false, store.observe("personalized_content_key", Boolean::class).first())
            assertEquals("profile-1", DefaultPreferenceKey(store, 1).readString())
        } finally {
            // Runs in finally so no Firebase instance from this application outlives the test,
            // even when an assertion fails.
            FirebaseApp.clearInstancesForTest()
        }
    }
}
