/*
 * Defines the Glance news widget: it declares three responsive sizes, takes its stored state from
 * AlvoTecFileLocator, delegates rendering to WorkerConfig.widgetContent and, on deletion, stops
 * the widget's work and migration.
 */
package app.alvotec

import android.content.Context
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import logging.AppLogger
import fi.fenravo.ink.features.appwidgets.news.migration.AlvoTecMigrationWorker

class AlvoTecReceiver2 : GlanceAppWidget() {

    /**
     * Glance lays out the content once for each listed size, and the host shows the best fit.
     */
    override val sizeMode: SizeMode =
        SizeMode.Responsive(setOf(smallSize, mediumSize, largeSize))

    override val stateDefinition: AlvoTecFileLocator = AlvoTecFileLocator

    override suspend fun onDelete(context: Context, glanceId: GlanceId) {
        // Both calls share one block, so if the first throws, the migration cancel is skipped; the
        // failure is logged and not rethrown.
        runCatching {
            AlvoTecWork.onWidgetDeleted(context, glanceId)
            AlvoTecMigrationWorker.cancelMigration(context, glanceId)
        }.onFailure { t -> AppLogger.log(t, "Failed to delete widget") }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { WorkerConfig.widgetContent.invoke(currentComposer, 0) }
    }

    companion object {
        val smallSize = DpSize(130.dp, 219.dp)
        val mediumSize = DpSize(276.dp, 219.dp)
        val largeSize = DpSize(276.dp, 330.dp)
    }
}
