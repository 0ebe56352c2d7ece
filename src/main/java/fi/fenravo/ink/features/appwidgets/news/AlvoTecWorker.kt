/*
 * Refreshes every widget tied to the section URL given in the work input: the widgets first get a
 * cleared state, then the edition for that URL is loaded and either applied to them or replaced by
 * an error state. If no widget matches the URL, the work for that URL is cancelled through
 * AlvoTecWork and the run fails. Early exits put a message under "key_error" in the output data,
 * while thrown exceptions end in a plain failure.
 */
package fi.fenravo.ink.features.appwidgets.news

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.flow.continuation.AppWidgetRepository
import logging.AppLogger as Logger
import app.alvotec.ApplyFeedConfigAction
import app.alvotec.ClearFeedStateAction
import app.alvotec.ErrorStateAction
import app.widget.WidgetEnvironment as AlvoTecManager
import app.alvotec.AlvoTecWork

class AlvoTecWorker(
    private val context: Context,
    parameters: WorkerParameters,
    private val appWidgetRepository: AppWidgetRepository,
    private val alvoTecManager: AlvoTecManager,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // Without "key_section_url" the run fails at once with "Data missing", before any widget
        // is looked up or changed.
        val sectionUrl = inputData.getString("key_section_url") ?: return errorResult("Data missing")

        return try {
            val widgets = alvoTecManager
                .filterByUniqueWork(sectionUrl)
            Logger.log { "start update ${widgets.size} widgets with url $sectionUrl" }
            // An empty match means the scheduled work has outlived its widgets, so it cancels
            // itself rather than running again with nothing to update.
            if (widgets.isEmpty()) {
                Logger.log { "No widgets found for sectionUrl $sectionUrl. This work should not be running. cancelling..." }
                AlvoTecWork.cancelWidgetWork(context, sectionUrl)
                return errorResult("No widgets found")
            }
            // This runs before the load, so the widgets hold this state while loadEdition is in
            // progress; the matching branch below then replaces it.
            alvoTecManager.updateWidgets(widgets, ClearFeedStateAction(2, null))

            // A load failure does not ask for a retry: the widgets are switched to the error state
            // and the run fails.
            appWidgetRepository.loadEdition(sectionUrl).fold(
                onSuccess = { edition ->
                    Logger.log { "Got items ${edition.items.size}" }
                    alvoTecManager.updateWidgets(widgets, ApplyFeedConfigAction(edition, null))
                    Result.success()
                },
                onFailure = { exception ->
                    Logger.logError(exception, "update news widget")
                    alvoTecManager.updateWidgets(widgets, ErrorStateAction(2, null))
                    Result.failure()
                }
            )
        } catch (e: Throwable) {
            // Exceptions from the lookup, the cancellation or the widget updates end here, and
            // this failure carries no "key_error" output.
            Logger.logError(e, "widget update failed")
            Result.failure()
        }
    }

    private fun errorResult(message: String): Result {
        return Result.failure(
            workDataOf("key_error" to message)
        )
    }
}
