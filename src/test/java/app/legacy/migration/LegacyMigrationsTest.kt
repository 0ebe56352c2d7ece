/*
 * Checks the migrations that move legacy SharedPreferences values into the new store. Each test
 * writes old keys straight into the default preferences file, runs one or more migrations against
 * a store kept in a temporary folder, and reads the new keys back. The results show how a
 * migration reports Success, NotNeeded or Fail, and whether the old values are removed or kept.
 */
package app.legacy.migration

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.article4.CompletedState
import app.article4.DismissedResult
import app.article4.Reducer
import app.audience.testAccount
import app.audience.testStore
import app.connectivity.PermissionChecker
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The legacy app's settings are read from its SharedPreferences and written to the new store. */
@RunWith(RobolectricTestRunner::class)
class LegacyMigrationsTest {
    /**
     * Each test gets a fresh folder, so no store data is carried from one test to the next.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob stops one failed child from cancelling the store's other work, and the After
     * method cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Lazy, because the folder is created only when the rule runs, after the field initializers
     * have already run.
     */
    private val store by lazy { testStore(folder.root, scope) }
    /**
     * packageName plus _preferences is the name of Android's default preferences file.
     */
    private val old = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @After fun stop() = scope.cancel()

    /**
     * Reads the first value the store emits for the key; a key that was never written gives null.
     */
    private suspend fun <T : Any> stored(key: String, type: KClass<T>) = store.observe(key, type).first()

    /**
     * The mode chooses which legacy setting a migration instance handles.
     */
    private fun settings(mode: Int) = LegacySettingsMigration(context, store, old, mode)

    @Test fun themeFontSizeAndPersonalizationMoveToTheNewKeys() = runBlocking {
        // Commit writes synchronously, so the migrations see the values at once.
        old.edit().putInt("hsnightmode", 2).putInt("hstextsize", 30).putInt("personalizedFrontPageEnabled", 2).commit()

        // Modes 0, 1 and 2 each run once, in that order, and all three must succeed.
        assertEquals(listOf(MigrationResult.Success, MigrationResult.Success, MigrationResult.Success), (0..2).map { settings(it).migrate() })
        assertEquals(ThemeMode.Dark, stored("app_theme_key", ThemeMode::class))
        // A legacy text size of 30 is expected to become a font scale of 0.75.
        assertEquals(FontsSettings(0.75f), stored("content_fonts_size_key", FontsSettings::class))
        assertEquals(false, stored("personalized_content_key", Boolean::class))
        // The migrations remove the keys they moved, which leaves the old file empty.
        assertTrue(old.all.isEmpty())
    }

    @Test fun aMissingOldSettingIsNotNeededAndWritesNothing() = runBlocking {
        // With no legacy values set, modes 0 and 2 both report NotNeeded.
        assertEquals(MigrationResult.NotNeeded, settings(0).migrate())
        assertEquals(MigrationResult.NotNeeded, settings(2).migrate())
        assertNull(stored("app_theme_key", ThemeMode::class))
    }

    @Test fun theRationaleTimestampIsWrittenOnlyWithLocationPermission() = runBlocking {
        val migration = LocationRationaleMigration(context, store, old, PermissionChecker(context))
        // Without location permission nothing is written, so the key stays null.
        assertEquals(MigrationResult.NotNeeded, migration.migrate())
        assertNull(stored("location_permission_rationale_shown_timestamp_key", Long::class))

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The stored timestamp must be at least this value, proving that it was taken during the
        // second run.
        val before = System.currentTimeMillis()
        assertEquals(MigrationResult.Success, migration.migrate())
        assertTrue(stored("location_permission_rationale_shown_timestamp_key", Long::class)!! >= before)
    }

    @Test fun aLegacyTokenThatCannotBeMigratedStaysForARetry() = runBlocking {
        // The account's session handling is built over the same store and scope.
        val (sessions, account) = testAccount(store, scope)
        val states = mutableListOf<Any>()
        // The reducer records every action it receives, in order.
        val reducer = Reducer { states += it.action }
        val migration = SessionTokenMigration(
            sessions, account, context, store, old, reducer,
        )

        // With no legacy token there is nothing to move.
        assertEquals(MigrationResult.NotNeeded, migration.migrate())
        old.edit().putString("refreshToken", "legacy-token").commit()
        // The sign-in service's stand-in fails every call, so the migration fails.
        assertEquals(MigrationResult.Fail, migration.migrate())
        // After the failure the token is still in the old preferences, so a later run can retry.
        assertEquals("legacy-token", old.getString("refreshToken", null))
        // The failed run dispatches a dismissal first and then a completed state with false.
        assertEquals(listOf(DismissedResult, CompletedState(false)), states)
    }
}
