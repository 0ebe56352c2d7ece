package fi.fenravo.ink.features.appwidgets.news

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Process
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ListView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.WorkManagerTestInitHelper
import app.alvotec.AlvoTecFileLocator
import app.alvotec.AlvoTecWork
import app.testing.settle
import com.google.firebase.FirebaseApp
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import feed.model.WidgetSection
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.common.DeepLinkActivity
import kotlinx.coroutines.runBlocking
import news.widget.AlvoTecUiState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The news widget's receiver in the running app: an update of its widgets schedules their section's refresh work,
 * and a deleted widget stops it once no widget shows the section.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class NewsWidgetUpdateTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication

    @After fun close() = FirebaseApp.clearInstancesForTest()

    private val provider = ComponentName(app, AlvoTecReceiver::class.java)
    private val section = WidgetSection(3, "News", "https://news.example/section/news", null)

    /** WorkManager with its scheduled workers left running (only the scheduling is looked at). */
    private fun runningWork() {
        val running = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                object : ListenableWorker(appContext, workerParameters) {
                    override fun startWork() = CallbackToFutureAdapter.getFuture<Result> { "never done" }
                }
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setWorkerFactory(running).build())
    }

    /** Widgets 7 and 8 showing [section], with the work left running. */
    private suspend fun twoWidgetsOfTheSection() {
        runningWork()
        val info = AppWidgetProviderInfo().apply { this.provider = this@NewsWidgetUpdateTest.provider }
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvidersForProfile(Process.myUserHandle(), info)
        for (id in listOf(7, 8)) {
            shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info)
            updateAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(id)) { AlvoTecUiState(widgetSectionInfo = section) }
        }
    }

    /** Sends [action] for [ids] to the manifest's receiver, as the system does, and runs the main looper until [done]. */
    private fun broadcast(action: String, vararg ids: Int, done: () -> Boolean) {
        // A deletion names its one widget, an update its widgets.
        val intent = Intent(action).setComponent(provider)
        if (ids.size == 1) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]) else intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        app.sendBroadcast(intent)
        settle(done)
    }

    private fun sectionWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(section.sectionUrl).get()

    private fun migrationWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("news_widget_migration_worker42").get()

    @Test fun anUpdateSchedulesItsSectionsRefreshWorkAndALegacyWidgetsMigrationUntilItIsDeleted() = runBlocking {
        twoWidgetsOfTheSection()
        // Widget 9 is from before section urls: it holds only its legacy section id.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(9, AppWidgetManager.getInstance(app).getAppWidgetInfo(7))
        updateAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(9)) { AlvoTecUiState(legacySectionId = 42) }
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 7, 8, 9) { sectionWork().isNotEmpty() && migrationWork().isNotEmpty() }

        val work = sectionWork()
        assertEquals(1, work.size)
        assertTrue(work.single().tags.contains("news_widget_worker"))
        assertEquals(1, migrationWork().size)

        // The legacy widget deleted, no widget of its section is left: its migration is stopped.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, 9) { migrationWork().single().state == WorkInfo.State.CANCELLED }
        assertEquals(WorkInfo.State.CANCELLED, migrationWork().single().state)
    }

    @Test fun withNoWidgetLeftTheDisabledReceiverCancelsTheWidgetsWork() {
        runningWork()
        AlvoTecWork.enqueueWidgetWork(app, section.sectionUrl)
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED) { sectionWork().single().state == WorkInfo.State.CANCELLED }
        assertEquals(WorkInfo.State.CANCELLED, sectionWork().single().state)
    }

    @Test fun aDeletedWidgetStopsItsSectionsWorkOnceNoOtherWidgetShowsIt() = runBlocking {
        twoWidgetsOfTheSection()
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 7, 8) { sectionWork().isNotEmpty() }
        // A deleted widget's state is dropped after its deletion has run.
        fun deleted(id: Int) = runBlocking { getAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(id)).widgetSectionInfo == null }

        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, 7) { deleted(7) }
        assertTrue(deleted(7))
        // Widget 8 still shows the section.
        assertFalse(sectionWork().single().state.isFinished)

        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, 8) { sectionWork().single().state == WorkInfo.State.CANCELLED }
        assertEquals(WorkInfo.State.CANCELLED, sectionWork().single().state)
    }

    @Test fun anUpdateDrawsTheSectionsItemsFromTheBackendAndTheirTapsOpenInTheApp() = runBlocking {
        val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        // The app's own workers: the section's, which loads its items, and Glance's.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val info = AppWidgetProviderInfo().apply { this.provider = this@NewsWidgetUpdateTest.provider }
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvidersForProfile(Process.myUserHandle(), info)
        // Widgets 7 and 8 show the stub backend's sports section, as their configuration keeps it.
        val sports = WidgetSection(2, "Urheilu", "http://localhost:18080/api/json/v1/al/widget/urheilu", "https://www.newspaper.example/urheilu/")
        for (id in listOf(7, 8)) {
            shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info)
            updateAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(id)) { AlvoTecUiState(widgetSectionInfo = sports) }
        }
        fun items(id: Int) = runBlocking { getAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(id)).items }
        try {
            // Widget 7 as drawn.
            fun views() = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7).let(::breadthFirst)
            broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 7, 8) {
                items(7).isNotEmpty() && items(8).isNotEmpty() && views().any { it is ListView && it.adapter?.count == 1 }
            }
            assertEquals(listOf("https://www.newspaper.example/art-201.html"), items(7).map { it.url })
            assertEquals("Sports widget story", items(8).single().title)

            // The drawn widget: its header opens the section's page, its item (laid out in its list) its article.
            views().first { it.hasOnClickListeners() }.performClick()
            assertOpened(sports.nodeUrl)
            val list = views().filterIsInstance<ListView>().single()
            list.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
            list.layout(0, 0, 800, 800)
            breadthFirst(list.getChildAt(0)).first { it.hasOnClickListeners() }.performClick()
            assertOpened("https://www.newspaper.example/art-201.html")
        } finally {
            backend.stop()
        }
    }

    /** [root] and its views, breadth first. */
    private fun breadthFirst(root: View?) = generateSequence(listOfNotNull(root)) { level ->
        level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null }
    }.flatten()

    /** The tap started DeepLinkActivity with [url], which hands it to the app's router. */
    private fun assertOpened(url: String?) {
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DeepLinkActivity::class.java.name, started.component?.className)
        assertEquals(url, started.dataString)
    }
}
