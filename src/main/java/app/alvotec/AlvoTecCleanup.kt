package app.alvotec

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.work.WorkManager
import logging.AppLogger

class AlvoTecCleanup(
    private val context: Context,
) {
    /**
     * Cancels all news widget related work once no news widget is left.
     */
    suspend fun cleanUpAlvoTecWork() {
        // Work is cancelled only when no widget of this receiver class remains.
        val glanceIds = GlanceAppWidgetManager(context).getGlanceIds(AlvoTecReceiver2::class.java)
        if (glanceIds.isEmpty()) {
            AppLogger.log { "No more NewsWidgets, cancelling all related work" }
            // cancel workers
            val result = runCatching {
                // The reported value is true once the cancel has completed, and false when it
                // failed.
                WorkManager.getInstance(context).cancelAllWorkByTag("news_widget_worker").result.get()
                true
            }.onFailure { t -> AppLogger.log(t, "cancel all work failed") }
            AppLogger.log { "all work canceled: ${result.getOrNull() ?: false}" }

            AppLogger.log { "cancelling all work" }
            // This cancel runs outside runCatching, so a failure here propagates to the caller.
            WorkManager.getInstance(context).cancelAllWorkByTag("news_widget_migration_worker")
        }
    }
}
