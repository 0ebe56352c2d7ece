/*
 * Boots the app under Robolectric with its real application class, a Firebase shadow and the codec
 * package instrumented, then checks two of the dependency graph's factories. The first test
 * launches the main activity with a url extra and reads the promo view model back through a
 * ViewModelProvider. The second builds each widget worker through the worker factory that the
 * application's WorkManager configuration exposes. After each test the main looper is drained and
 * Firebase instances are cleared, so the next test's app starts without them.
 */
package app.di2

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.work.testing.TestListenableWorkerBuilder
import app.promo.AppPromoViewModel
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.features.appwidgets.news.AlvoTecWorker
import fi.fenravo.ink.features.appwidgets.news.migration.AlvoTecMigrationWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The graph's factories: the main activity's Hilt factory builds a screen's view model on its arguments; the app's worker factory builds its workers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class ViewModelComponentTest {
    @After
    fun idle() {
        // Runs whatever the test left queued on the main thread while Firebase is still set up,
        // and only then clears it.
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun theActivityFactoryBuildsTheAppPromoViewModelOnItsUrl() {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlMainActivity::class.java).putExtra("url", "https://promo.example/app")
        // setup() drives the activity through create, start and resume, so its injection has run
        // before the provider is asked.
        val activity = Robolectric.buildActivity(AlMainActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(activity)[AppPromoViewModel::class.java]
        assertEquals("https://promo.example/app", model.url)
        // A second lookup on the same owner must return the stored instance rather than build
        // another from the intent.
        assertSame(model, ViewModelProvider(activity)[AppPromoViewModel::class.java])
    }

    /** The app's WorkManager factory builds each widget worker from the graph by its class name. */
    @Test
    fun theAppsWorkerFactoryBuildsEachWidgetWorkerByItsName() {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as AlApplication
        for (type in listOf(AlvoTecWorker::class.java, AlvoTecMigrationWorker::class.java)) {
            // Passing the app's own factory makes the builder go through the graph's construction
            // path; the class check below then proves that the factory produced that exact type.
            val worker = TestListenableWorkerBuilder.from(app, type).setWorkerFactory(app.workManagerConfiguration.workerFactory).build()
            assertEquals(type, worker.javaClass)
        }
    }
}
