/*
 * Schedules and cancels the periodic WorkManager job that refreshes news widgets, with one unique
 * job per section URL. enqueueWidgetWork names the job after the URL and also passes the URL as
 * input data. onWidgetDeleted reads the deleted widget's stored URL through AlvoTecFileLocator. It
 * then calls cancelWidgetWork only when no other widget still shows that section.
 */
package app.alvotec

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import logging.AppLogger
import fi.fenravo.ink.features.appwidgets.news.AlvoTecWorker
import java.time.Duration

internal object AlvoTecWork {
    /**
     * The URL is the unique work name, so enqueueing the same URL again under the UPDATE policy
     * replaces the existing job's spec instead of adding a second job. The job repeats every 10
     * minutes.
     */
    fun enqueueWidgetWork(
        context: Context,
        sectionUrl: String
    ) {
        WorkManager
            .getInstance(context)
            .enqueueUniquePeriodicWork(
                sectionUrl,
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<AlvoTecWorker>(
                    repeatInterval = Duration.ofMinutes(10L),
                )
                    .addTag("news_widget_worker")
                    .setInputData(
                        Data.Builder()
                            .putString(
                                "key_section_url",
                                sectionUrl,
                            )
                            .build(),
                    )
                    .build().apply {
                        AppLogger.d { "enqueue widget update work for url: $sectionUrl" }
                    }
            )
    }

    suspend fun onWidgetDeleted(
        context: Context,
        glanceId: GlanceId,
    ) {
        val manager = GlanceAppWidgetManager(context)
        val sectionUrl = getAppWidgetState(context, AlvoTecFileLocator, glanceId)
            .widgetSectionInfo?.sectionUrl
        // A widget with no stored URL has no URL-named job, so nothing is cancelled.
        if (sectionUrl == null) {
            AppLogger.d { "onDelete sectionUrl not found" }
            return
        }
        // Only cancel the section's work when no other widget still shows it
        manager.getGlanceIdsForSection(context, sectionUrl)
            .takeIf { it.isEmpty() || it.first() == glanceId && it.size == 1 }
            ?.also {
                // Examples: deleting A with ids [A] or [] cancels the work, while [A, B] or [B]
                // keeps it because another widget still uses the section.
                cancelWidgetWork(
                    context = context,
                    url = sectionUrl
                )
            }
    }

    fun cancelWidgetWork(
        context: Context,
        url: String
    ): Boolean {
        // Blocks until the cancel operation's future completes; any failure is logged and reported
        // as false rather than thrown.
        val canceled = runCatching {
            WorkManager.getInstance(context).cancelUniqueWork(url)
                .result.get()
            true
        }
            .onFailure {
                AppLogger.w(it, "cancel widget update work failed for url: $url")
            }
            .getOrDefault(false)
        AppLogger.d { "cancel widget update work for url: $url, canceled = $canceled" }
        return canceled
    }
}
