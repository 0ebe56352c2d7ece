/*
 * Tests how AppWidgetPickerReceiver reacts to a pinned widget's broadcast, and how
 * SectionSyncCoroutine switches a widget's section. The receiver tests inspect the next activity
 * that Robolectric recorded on the application. The section test runs two SectionSyncCoroutine
 * calls on one ConfigurationState against a test WorkManager whose workers never finish, then
 * reads the unique work of both sections.
 */
package fi.fenravo.ink.features.appwidgets.news

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.WorkManagerTestInitHelper
import configuration.ui.SectionSyncCoroutine
import feed.model.WidgetSection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widgetstate.ConfigurationState

@RunWith(RobolectricTestRunner::class)
class AppWidgetPickerReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pinnedWidgetOpensItsConfiguration() {
        // Only the widget id extra is set; the intent carries no action.
        AppWidgetPickerReceiver().onReceive(app, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(
            "fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity",
            started.component?.className
        )
        // The default of 0 separates a missing extra from the forwarded id 7.
        assertEquals(7, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun missingWidgetIdOpensNothing() {
        // An intent with no widget id extra must start no activity.
        AppWidgetPickerReceiver().onReceive(app, Intent())

        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun keepingAnotherSectionMovesTheRefreshWork() = runBlocking {
        // The section's worker stays running here: only the scheduling is looked at.
        val running = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                object : ListenableWorker(appContext, workerParameters) {
                    override fun startWork() = CallbackToFutureAdapter.getFuture<Result> { "never done" }
                }
        }
        // Set up before any scheduling, so the unique work of both sections lands in this test
        // WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setWorkerFactory(running).build())
        // Reuses the empty provider class from AlvoTecWorkerTest to bind widget 8.
        val provider = ComponentName(app, AlvoTecWorkerTest.WidgetProvider::class.java)
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(8, AppWidgetProviderInfo().apply { this.provider = provider })
        // The state belongs to widget 8 and runs in the runBlocking scope passed as this.
        val state = ConfigurationState(app, GlanceAppWidgetManager(app).getGlanceIdBy(8), this)
        // First sync with an empty previous-section reference, scheduling work for the section
        // named old.
        SectionSyncCoroutine(state, app, WidgetSection(1, "Old", "old", null), Ref.ObjectRef())

        // The reference now holds old, so the second sync knows which section's work to cancel as
        // it schedules new.
        SectionSyncCoroutine(state, app, WidgetSection(2, "New", "new", null), Ref.ObjectRef<String?>().apply { element = "old" })

        val work = WorkManager.getInstance(app)
        // single() also asserts that each section has exactly one work entry.
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork("old").get().single().state)
        assertEquals(WorkInfo.State.RUNNING, work.getWorkInfosForUniqueWork("new").get().single().state)
    }
}
