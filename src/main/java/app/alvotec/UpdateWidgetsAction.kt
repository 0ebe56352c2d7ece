/*
 * Schedules refresh work for a list of news widgets. invoke reads each widget's stored state and
 * takes its section URL, or its legacy numeric id when there is no URL. It drops duplicates, then
 * enqueues the periodic job through AlvoTecWork for each URL and a one-time migration job for each
 * legacy id.
 */
package app.alvotec

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import logging.AppLogger
import fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver
import fi.fenravo.ink.features.appwidgets.news.migration.AlvoTecMigrationWorker

internal class UpdateWidgetsAction(
    private val widgetIds: List<GlanceId>,
    private val receiver: AlvoTecReceiver,
    private val appContext: Context
) {
    suspend fun invoke() {
        AppLogger.d { "update widgets: $widgetIds for ${receiver::class.java}"  }
        // Holds both String URLs and Long legacy ids, which is why the element type is Any.
        val sectionIds = mutableListOf<Any>()
        for (glanceId in widgetIds) {
            val newsState = getAppWidgetState(appContext, AlvoTecFileLocator, glanceId)
            // Prefer the section URL; older widgets only carry a legacy numeric section id
            val sectionId =
                newsState.widgetSectionInfo?.sectionUrl
                    ?: newsState.legacySectionId

            // Widgets with neither value are logged and get no work.
            if (sectionId == null) {
                AppLogger.d { "glanceId ${glanceId} has no SectionUrl or SectionId, not enqueueing work for it" }
            }
            sectionId?.let { sectionIds.add(it) }
        }
        // Widgets that share a section enqueue only one job. For example, [u, u, 7L] yields u and
        // 7L.
        val distinctIds = sectionIds.asSequence().distinct()
        for (sectionId in distinctIds) {
            AppLogger.d { "enqueueing work for $sectionId" }
            // Only String and Long values lead to enqueued work; a value of any other type is
            // ignored.
            when (sectionId) {
                is String -> AlvoTecWork.enqueueWidgetWork(appContext, sectionId)
                is Long -> {
                    // The name is built per id, for example "news_widget_migration_worker42" for
                    // id 42. With KEEP, a migration already pending for that id stays and the new
                    // request is dropped.
                    WorkManager.getInstance(appContext).enqueueUniqueWork(
                        "news_widget_migration_worker" + sectionId.toString(),
                        ExistingWorkPolicy.KEEP,
                        OneTimeWorkRequestBuilder<AlvoTecMigrationWorker>()
                            .addTag("news_widget_migration_worker")
                            .setInputData(
                                Data.Builder()
                                    .putLong("key_section_id", sectionId)
                                    .build()
                            )
                            .build(). also {
                                AppLogger.d { "enqueue widget update work for legacyId: $sectionId" }
                            }
                    )
                }
                else -> {}
            }
        }
    }
}
