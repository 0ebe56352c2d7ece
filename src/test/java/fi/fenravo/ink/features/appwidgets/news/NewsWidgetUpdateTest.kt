package fi.fenravo.ink.features.appwidgets.news

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.WorkManagerTestInitHelper
import app.alvotec.AlvoTecFileLocator
import com.google.firebase.FirebaseApp
import feed.model.WidgetSection
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import kotlinx.coroutines.runBlocking
import news.widget.AlvoTecUiState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The news widget's receiver in the running app: an update of its widgets schedules their section's refresh work. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class NewsWidgetUpdateTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication

    @After fun close() = FirebaseApp.clearInstancesForTest()

    @Test fun anUpdateSchedulesItsSectionsRefreshWork() = runBlocking {
        // The scheduled worker stays running here: only the scheduling is looked at.
        val running = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                object : ListenableWorker(appContext, workerParameters) {
                    override fun startWork() = CallbackToFutureAdapter.getFuture<Result> { "never done" }
                }
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setWorkerFactory(running).build())
        val widgets = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, AlvoTecReceiver::class.java)
        val section = WidgetSection(3, "News", "https://news.example/section/news", null)
        for (id in listOf(7, 8)) {
            shadowOf(widgets).addBoundWidget(id, AppWidgetProviderInfo().apply { this.provider = provider })
            updateAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(id)) { AlvoTecUiState(widgetSectionInfo = section) }
        }

        // As the system sends it to the manifest's receiver.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7, 8)))
        val manager = WorkManager.getInstance(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (manager.getWorkInfosForUniqueWork(section.sectionUrl).get().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        val work = manager.getWorkInfosForUniqueWork(section.sectionUrl).get()
        assertEquals(1, work.size)
        assertTrue(work.single().tags.contains("news_widget_worker"))
    }
}
