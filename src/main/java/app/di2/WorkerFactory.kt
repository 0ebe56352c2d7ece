/*
 * Builds one of three worker types for WorkManager, chosen by index. It fetches dependencies from
 * componentHolder.component through get() each time a worker is created. Index 0 downloads
 * facsimiles and needs the API URL. Index 1 runs the widget migration. Any other index, negative
 * ones included, builds the regular widget worker.
 */
package app.di2

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import fi.fenravo.ink.features.appwidgets.news.AlvoTecWorker
import fi.fenravo.ink.features.appwidgets.news.migration.AlvoTecMigrationWorker
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker

class WorkerFactory(
    private val componentHolder: ServiceProvider<*>,
    private val index: Int,
) {
    fun createWorker(appContext: Context, workerParams: WorkerParameters): ListenableWorker {
        return if (index == 0) {
            val apiConfig = componentHolder.component.apiConfig.get()
            val apiUrl = apiConfig.apiUrl()
            // A null URL makes checkNotNull throw IllegalStateException, so no download worker is
            // built.
            checkNotNull(apiUrl)
            DownloadRichieFacsimileWorker(
                appContext,
                workerParams,
                apiUrl,
                componentHolder.component.downloader.get()
            )
        } else if (index == 1) {
            AlvoTecMigrationWorker(
                appContext,
                workerParams,
                componentHolder.component.appWidgetRepository.get()
            )
        } else {
            AlvoTecWorker(
                appContext,
                workerParams,
                componentHolder.component.appWidgetRepository.get(),
                componentHolder.component.alvoTecManager.get(),
            )
        }
    }
}
