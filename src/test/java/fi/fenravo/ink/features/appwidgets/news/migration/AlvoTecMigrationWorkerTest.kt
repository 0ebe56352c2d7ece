/*
 * Runs the migration worker straight from a test builder on a Robolectric widget host. Widget 9's
 * stored state names only the legacy section id 42. The worker is given a repository that lists
 * two sections; its edition call raises an error if reached. The test checks that the widget's
 * state now holds the id-42 section. It also checks that exactly one unique work exists under that
 * section's url.
 */
package fi.fenravo.ink.features.appwidgets.news.migration

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.alvotec.AlvoTecFileLocator
import app.flow.continuation.AppWidgetRepository
import feed.model.FeedLaneContent
import feed.model.WidgetSection
import kotlinx.coroutines.runBlocking
import news.widget.AlvoTecUiState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A widget from before section urls: the migration worker moves it onto its section's url and schedules that section's work. */
@RunWith(RobolectricTestRunner::class)
class AlvoTecMigrationWorkerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun legacyWidgetMovesToItsSectionsUrl() = runBlocking {
        // WorkManager has to be set up for tests before the worker runs, because the last
        // assertion reads unique work through WorkManager.getInstance.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val provider = ComponentName(context, "fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver")
        val info = AppWidgetProviderInfo().apply { this.provider = provider }
        // Installing the provider for this user and binding widget 9 to it gives the shadow
        // manager a real widget id that getGlanceIdBy can map to a glance id.
        shadowOf(AppWidgetManager.getInstance(context)).apply { addInstalledProvidersForProfile(android.os.Process.myUserHandle(), info); addBoundWidget(9, info) }
        val widget = GlanceAppWidgetManager(context).getGlanceIdBy(9)
        // The seeded state carries only legacySectionId 42, the form from before section urls that
        // the worker migrates from.
        updateAppWidgetState(context, AlvoTecFileLocator, widget) { AlvoTecUiState(legacySectionId = 42) }
        val sections = listOf(WidgetSection(41, "Sport", "https://news.example/sport", null), WidgetSection(42, "Local", "https://news.example/local", null))

        // The input id 42L matches both the seeded legacy id and the second listed section, not
        // the first.
        val worker = TestListenableWorkerBuilder<AlvoTecMigrationWorker>(context)
            .setInputData(workDataOf("key_section_id" to 42L))
            .setWorkerFactory(object : androidx.work.WorkerFactory() {
                override fun createWorker(appContext: android.content.Context, workerClassName: String, workerParameters: androidx.work.WorkerParameters) =
                    AlvoTecMigrationWorker(appContext, workerParameters, object : AppWidgetRepository {
                        override suspend fun loadEdition(date: String): Result<FeedLaneContent> = error("not loaded by the migration")
                        override suspend fun loadFacsimiles() = Result.success(sections)
                    })
            })
            .build()

        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        // sections[1] is the id-42 "Local" entry, so a pass means the section was picked by id,
        // not by list position.
        assertEquals(sections[1], getAppWidgetState(context, AlvoTecFileLocator, widget).widgetSectionInfo)
        // Work is named by the section url, so one entry under the Local url shows that section's
        // work was scheduled once.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("https://news.example/local").get().size)
    }
}
