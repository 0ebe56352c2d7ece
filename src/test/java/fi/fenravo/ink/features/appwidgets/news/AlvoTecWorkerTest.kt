/*
 * Runs AlvoTecWorker directly through TestListenableWorkerBuilder, using a hand-built factory that
 * supplies a fake AppWidgetRepository and a WidgetEnvironment naming an empty provider class. The
 * first test binds two widgets of different sections and runs the worker twice, once with an
 * edition and once with a failure. It then checks the Glance state, the redraw broadcast and the
 * loading flag recorded mid-fetch. The second test schedules the section's unique work on a test
 * WorkManager and checks that a run finding no widget of the section cancels it.
 */
package fi.fenravo.ink.features.appwidgets.news

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.alvotec.AlvoTecWork
import app.alvotec.AlvoTecFileLocator
import app.flow.continuation.AppWidgetRepository
import app.widget.WidgetEnvironment
import feed.model.FeedLaneContent
import feed.model.SectionTheme
import feed.model.WidgetNewsItem
import feed.model.WidgetSection
import java.io.IOException
import kotlinx.coroutines.runBlocking
import news.widget.AlvoTecUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The news widget's job: the worker loads its section's items into the widgets showing it and redraws them. */
@RunWith(RobolectricTestRunner::class)
class AlvoTecWorkerTest {
    // The widget's receiver (AlvoTecReceiver, as the graph passes it) waits on the graph.
    class WidgetProvider : android.appwidget.AppWidgetProvider()

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Its sectionUrl is both the worker's key_section_url input and the unique work name read in
     * the second test.
     */
    private val section = WidgetSection(3, "News", "https://news.example/section/news", null)
    private val item = WidgetNewsItem(1, "Headline", "12:00", "https://news.example/1", emptyMap())
    /** Whether widget 7 showed its loading state while the edition was fetched. */
    private var loadingWhileFetched: Boolean? = null

    /**
     * Builds a worker whose repository answers loadEdition with edition and always offers this one
     * section from loadFacsimiles. Each call yields a fresh worker, so the two runs in the first
     * test share only the stored widget state.
     */
    private fun worker(edition: Result<FeedLaneContent>) =
        TestListenableWorkerBuilder<AlvoTecWorker>(context)
            .setInputData(workDataOf("key_section_url" to section.sectionUrl))
            .setWorkerFactory(object : androidx.work.WorkerFactory() {
                // As app.di2.WorkerFactory builds it, with the graph's widget manager (binding 121).
                override fun createWorker(appContext: android.content.Context, workerClassName: String, workerParameters: androidx.work.WorkerParameters) =
                    AlvoTecWorker(appContext, workerParameters, object : AppWidgetRepository {
                        // The date argument is ignored; every call returns the same result.
                        override suspend fun loadEdition(date: String) = edition.also {
                            // Widget 7's stored state is read during the fetch, which shows what
                            // the worker wrote before loading rather than after doWork returns.
                            loadingWhileFetched = getAppWidgetState(context, AlvoTecFileLocator, GlanceAppWidgetManager(context).getGlanceIdBy(7)).isLoading
                        }
                        override suspend fun loadFacsimiles() = Result.success(listOf(section))
                    }, WidgetEnvironment(appContext, WidgetProvider::class.java))
            })
            .build()

    @Test
    fun workerFillsTheSectionsWidgetsOrMarksTheError() = runBlocking {
        val provider = ComponentName(context, WidgetProvider::class.java)
        // Widget 7 is bound to the same provider class that WidgetEnvironment receives, so a
        // redraw broadcast for it targets that component.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(7, AppWidgetProviderInfo().apply { this.provider = provider })
        val widget = GlanceAppWidgetManager(context).getGlanceIdBy(7)
        // Seeds widget 7's Glance state with this section; the stored section is what the worker
        // matches against its input.
        updateAppWidgetState(context, AlvoTecFileLocator, widget) { AlvoTecUiState(widgetSectionInfo = section) }
        // A widget of another section is neither filled nor redrawn.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(8, AppWidgetProviderInfo().apply { this.provider = provider })
        // Widget 8 holds a copy of the section that differs only in its url field.
        updateAppWidgetState(context, AlvoTecFileLocator, GlanceAppWidgetManager(context).getGlanceIdBy(8)) { AlvoTecUiState(widgetSectionInfo = section.copy(url = "https://news.example/section/sport")) }

        // A single item with the first SectionTheme value; the theme itself is never asserted.
        val edition = FeedLaneContent(arrayListOf(item), SectionTheme.values().first(), null)
        assertEquals(ListenableWorker.Result.success(), worker(Result.success(edition)).doWork())
        val state = getAppWidgetState(context, AlvoTecFileLocator, widget)
        assertEquals(listOf(item), state.items)
        assertEquals(section, state.widgetSectionInfo)
        assertFalse(state.isLoading)
        // The most recent broadcast is the redraw, and it must name widget 7 alone.
        val redraw = shadowOf(context).broadcastIntents.last()
        assertEquals(provider, redraw.component)
        assertEquals(listOf(7), redraw.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.toList())

        // Second run with a failed edition: the worker reports Failure and the widget's state
        // records a network_error.
        assertTrue(worker(Result.failure(IOException("offline"))).doWork() is ListenableWorker.Result.Failure)
        // The filled widget showed its loading state again while the next fetch ran.
        assertEquals(true, loadingWhileFetched)
        assertEquals("network_error", getAppWidgetState(context, AlvoTecFileLocator, widget).error)
    }

    @Test
    fun aRunWithNoWidgetOfItsSectionCancelsTheSectionsWork() {
        // The section's periodic work, scheduled while a widget showed it, left running.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setWorkerFactory(object : androidx.work.WorkerFactory() {
            // Workers this WorkManager starts never complete, so the enqueued work stays running
            // until it is cancelled.
            override fun createWorker(appContext: android.content.Context, workerClassName: String, workerParameters: androidx.work.WorkerParameters) =
                object : ListenableWorker(appContext, workerParameters) {
                    override fun startWork() = CallbackToFutureAdapter.getFuture<Result> { "never done" }
                }
        }).build())
        // Enqueues the section's unique work under its sectionUrl.
        AlvoTecWork.enqueueWidgetWork(context, section.sectionUrl)

        // No widget is bound in this test, so none shows the section, and the run is expected to
        // fail.
        assertTrue(runBlocking { worker(Result.failure(IOException("unused"))).doWork() } is ListenableWorker.Result.Failure)
        // The single entry under the section's unique name is the one enqueued above, now
        // cancelled.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfosForUniqueWork(section.sectionUrl).get().single().state)
    }
}
