package fi.fenravo.ink.features.appwidgets.news.migration

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.flow.continuation.AppWidgetRepository
import logging.AppLogger as Logger
import migration.MigrationUpdateBlock
import app.alvotec.AlvoTecWork
import widgets.findLegacyWidgets
import widgets.updateNewsWidgets

/**
 * Moves legacy widgets tied to a numeric section id onto a section URL, then hands them to the
 * regular news widget work.
 */
class AlvoTecMigrationWorker(
    private val context: Context,
    parameters: WorkerParameters,
    private val appWidgetRepository: AppWidgetRepository,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // Long.MIN_VALUE marks an absent id, so that one value can never be migrated.
        val sectionId = inputData.getLong("key_section_id", Long.MIN_VALUE)
            .takeIf { it != Long.MIN_VALUE } ?: return errorResult("Data missing")

        val widgets = GlanceAppWidgetManager(context).findLegacyWidgets(context, sectionId)

        Logger.log { "start update ${widgets.size} widgets with legacyId $sectionId" }
        return try {
            if (widgets.isEmpty()) {
                Logger.log { "No widgets found for legacyId $sectionId. This work should not be running. cancelling..." }
                Logger.log { "cancel widget update work for legacyId: $sectionId" }
                WorkManager.getInstance(context)
                    .cancelUniqueWork("news_widget_migration_worker$sectionId")
                return errorResult("No widgets found")
            }
            appWidgetRepository.loadFacsimiles().fold(
                onSuccess = { sections ->
                    Logger.log { "Got sections ${sections.size}" }
                    val section = sections.firstOrNull { it.legacyId == sectionId } ?: sections.firstOrNull() ?: return Result.failure()
                    widgets.updateNewsWidgets(context, MigrationUpdateBlock(section))
                    AlvoTecWork.enqueueWidgetWork(context, section.sectionUrl)
                    Result.success()
                },
                onFailure = { exception ->
                    Logger.logError(exception, "update news widget")
                    throw exception
                }
            )
        } catch (e: Throwable) {
            // Load errors are rethrown above so they reach here and retry, whereas missing data or
            // widgets fail for good.
            Result.retry()
        }
    }

    private fun errorResult(message: String): Result {
        return Result.failure(
            workDataOf("key_error" to message)
        )
    }
}
