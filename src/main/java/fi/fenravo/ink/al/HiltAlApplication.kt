package fi.fenravo.ink.al

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.activity.lifecycle.CoilImageLoaderFactory
import app.di2.AppComponent2
import app.imageloading.FacsimileImageLoader
import app.lifecycle.AppStartup
import coil.ImageLoader
import coil.ImageLoaderFactory
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import fi.fenravo.ink.features.appwidgets.news.AlvoTecWorker
import fi.fenravo.ink.features.appwidgets.news.migration.AlvoTecMigrationWorker
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker

/**
 * The base Hilt generates for the @HiltAndroidApp application (its Hilt_ class): it holds the
 * singleton graph [AppComponent2], made on first use, and hands it to Hilt's component managers
 * (the activities' and entry points' way into the graph). At onCreate it fills the application's
 * fields from the graph, then [AppStartup] runs. WorkManager builds the app's workers through the
 * graph's worker factories (bindings 6, 50 and 54), and coil loads images with the graph's parts.
 */
abstract class HiltAlApplication : Application(), GeneratedComponentManagerHolder, Configuration.Provider,
    ImageLoaderFactory {
    private val componentManager = ApplicationComponentManager { AppComponent2(ApplicationContextModule(this)) }

    lateinit var appStartup: AppStartup
    lateinit var coilComponents: FacsimileImageLoader
    lateinit var workerFactory: androidx.work.WorkerFactory

    val appComponent: AppComponent2 get() = generatedComponent() as AppComponent2

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        val component = appComponent
        appStartup = component.appStartup.get()
        coilComponents = component.facsimileImageLoader.get()
        workerFactory = GraphWorkerFactory(
            mapOf(
                DownloadRichieFacsimileWorker::class.java.name to component.downloadRichieFacsimileWorkerFactory,
                AlvoTecMigrationWorker::class.java.name to component.alvoTecMigrationWorkerFactory,
                AlvoTecWorker::class.java.name to component.alvoTecWorkerFactory,
            ),
        )
        super.onCreate()
        appStartup.onCreate(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setMinimumLoggingLevel(Log.INFO)
            .setWorkerFactory(workerFactory)
            .build()

    override fun newImageLoader(): ImageLoader = CoilImageLoaderFactory(this as AlApplication).createImageLoader()

    /** Hilt's worker factory: a worker class the graph builds comes from its factory, any other from WorkManager's own. */
    private class GraphWorkerFactory(
        private val factories: Map<String, javax.inject.Provider<app.di2.WorkerFactory>>,
    ) : androidx.work.WorkerFactory() {
        override fun createWorker(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters,
        ): ListenableWorker? = factories[workerClassName]?.get()?.createWorker(appContext, workerParameters)
    }
}
