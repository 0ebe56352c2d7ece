package app.migration

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.article4.MigrationInProcess
import app.article4.MigrationSucceeded
import app.article4.Reducer
import app.legacy.migration.MigrationResult
import app.legacy.migration.PreferenceMigration
import app.prefs.BooleanPreference
import app.storage.AppPreferences
import events.EventSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KType

@RunWith(RobolectricTestRunner::class)
class LegacyMigratorTest {
    private val values = MutableStateFlow<Map<String, Any?>>(emptyMap())
    private val preferences = object : AppPreferences {
        override suspend fun save(key: String, value: Any?, type: KType) { values.value = values.value + (key to value) }
        @Suppress("UNCHECKED_CAST")
        override fun <T> observe(key: String, type: KType): Flow<T?> = values.map { it[key] as T? }
        override suspend fun remove(javaType: Class<*>, key: String) { values.value = values.value - key }
    }
    private val completed = BooleanPreference(preferences, "migration_from_legacy_completed_key")
    private val events = mutableListOf<Any>()
    private val reducer = object : Reducer {
        override fun reduce(eventSource: EventSource) { events += eventSource.action }
    }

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
        val steps = listOf(Step(MigrationResult.Success, true), Step(MigrationResult.Fail, false))
        LegacyMigrator(steps.toSet(), completed, reducer).migrate()

        assertEquals(listOf(1, 1), steps.map { it.calls })
        assertEquals(true, completed.read())
        assertEquals(listOf(MigrationInProcess, MigrationSucceeded(true)), events)
    }

    @Test
    fun aFailedRequiredStepLeavesTheFlagUnwrittenAndLaterStepsStillRun() = runBlocking {
        val steps = linkedSetOf(Step(MigrationResult.Fail, true), Step(MigrationResult.Success, true))
        LegacyMigrator(steps, completed, reducer).migrate()

        assertEquals(listOf(1, 1), steps.map { it.calls })
        assertNull(completed.read())
        assertEquals(listOf(MigrationInProcess, MigrationSucceeded(false)), events)
    }
}
