/*
 * Drives the widget configuration activity through Compose under Robolectric, against a stub
 * backend. The backend serves stubs/backend/data on the port taken from the app's backend_url.
 * Each test binds widget 9 and launches the activity with the configure action. Inside each wait
 * it idles the main looper, so pending callbacks run before the screen is checked again. One test
 * picks a section and checks the activity's result, the unique work named by the section url and
 * the url saved in the widget's state. The other starts with the backend down and follows the
 * error's retry.
 */
package fi.fenravo.ink.features.appwidgets.news.ui.configuration

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.WorkManagerTestInitHelper
import app.alvotec.AlvoTecFileLocator
import backend.StubBackend
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver
import java.io.File
import java.time.Duration
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The widget's configuration activity, as a pinned widget opens it: a picked section is kept and gets the refresh work. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class WidgetConfigurationTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication
    /**
     * The stub starts as each test instance is built, so every test begins online. Its port comes
     * from backend_url, so the app's own requests reach it.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Idling the main looper first lets pending callbacks run before the backend stops. Firebase
     * instances are then cleared for the next test.
     */
    @After fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        backend.stop()
        FirebaseApp.clearInstancesForTest()
    }

    /** The configuration activity opened as the launcher opens it for a newly pinned widget 9. */
    private fun configureWidget9(): ActivityScenario<Activity> {
        // Binding widget 9 to the receiver gives the launched widget id a provider, as a newly
        // pinned widget would have.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(9,
            AppWidgetProviderInfo().apply { provider = ComponentName(app, AlvoTecReceiver::class.java) })
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClassName(app, "fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)
        return ActivityScenario.launch(intent)
    }

    @Test fun aPickedSectionIsKeptWithItsRefreshWork() {
        // The section's worker stays running here: only the scheduling is looked at.
        val running = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                object : ListenableWorker(appContext, workerParameters) {
                    // The resolver only returns a debug tag and never sets a result, so the future
                    // from startWork never completes.
                    override fun startWork() = CallbackToFutureAdapter.getFuture<Result> { "never done" }
                }
        }
        // The factory is handed to the test WorkManager, so the work the activity schedules gets
        // the never-finishing worker above.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setWorkerFactory(running).build())
        lateinit var activity: Activity
        // onActivity captures the instance so the later wait can poll isFinishing and read its
        // result through the shadow.
        configureWidget9().onActivity { activity = it }

        // The backend's widget sections are listed.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Urheilu").fetchSemanticsNodes().isNotEmpty() }
        // Clicking the section only selects it; the done button then saves the choice and lets the
        // activity finish.
        compose.onNodeWithText("Urheilu").performClick()
        compose.onNodeWithText(app.getString(R.string.widget_configuration_done)).performClick()

        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
        // A configure activity returns RESULT_OK with the same widget id in its result intent for
        // the launcher to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(9, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // The unique work name is the section's url on the stub backend, the same url then checked
        // in the widget's state.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("http://localhost:18080/api/json/v1/al/widget/urheilu").get()
        assertEquals(1, work.size)
        // The widget keeps the section: its worker finds it by the section.
        val state = runBlocking { getAppWidgetState(app, AlvoTecFileLocator, GlanceAppWidgetManager(app).getGlanceIdBy(9)) }
        assertEquals("http://localhost:18080/api/json/v1/al/widget/urheilu", state.widgetSectionInfo?.sectionUrl)
    }

    /** The sections fail to load while the backend is down: the error offers a retry, which lists them once it is back. */
    @Test fun aFailedLoadOffersARetryThatListsTheSections() {
        // Stopping the stub before launch makes the activity's first section load fail.
        backend.stop()
        // This test uses the application's own WorkManager configuration instead of a
        // never-finishing factory.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        configureWidget9()
        val retry = app.getString(R.string.widget_configuration_retry)
        // The request's retries wait on the main looper's clock, which the test moves on.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); compose.onAllNodesWithText(retry).fetchSemanticsNodes().isNotEmpty() }
        // The generic network error text has to show together with the retry button.
        compose.onNodeWithText(app.getString(R.string.generic_error_network)).assertExists()

        // The same stub instance is started again before the retry click, so the reload succeeds
        // and the wait ends once a section title appears.
        backend.start()
        compose.onNodeWithText(retry).performClick()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Urheilu").fetchSemanticsNodes().isNotEmpty() }
    }
}
