package widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import app.alvotec.AlvoTecFileLocator
import news.widget.AlvoTecUiState

/** The app's widgets (those of this package's widget providers) whose stored state matches [predicate]. */
suspend fun GlanceAppWidgetManager.findNewsWidgets(
    context: Context,
    predicate: (AlvoTecUiState) -> Boolean,
): List<GlanceId> {
    val appWidgetManager = AppWidgetManager.getInstance(context)
    return appWidgetManager.getInstalledProvidersForPackage(context.packageName, null)
        .flatMap { appWidgetManager.getAppWidgetIds(it.provider).asList() }
        .map { getGlanceIdBy(it) }
        .filter { predicate(getAppWidgetState(context, AlvoTecFileLocator, it)) }
}

/** The widgets still tied to the legacy numeric section id [sectionId]. */
suspend fun GlanceAppWidgetManager.findLegacyWidgets(context: Context, sectionId: Long): List<GlanceId> =
    findNewsWidgets(context) { it.legacySectionId == sectionId }

/**
 * Stores the state [update] (a suspend function from state to state) makes of each widget's state,
 * then asks each widget's provider to redraw it.
 */
suspend fun List<GlanceId>.updateNewsWidgets(context: Context, update: Any) {
    @Suppress("UNCHECKED_CAST")
    val block = update as suspend (AlvoTecUiState) -> AlvoTecUiState
    val manager = GlanceAppWidgetManager(context)
    val appWidgetManager = AppWidgetManager.getInstance(context)
    map { glanceId ->
        updateAppWidgetState(context, AlvoTecFileLocator, glanceId, block)
        manager.getAppWidgetId(glanceId)
    }.groupBy { appWidgetManager.getAppWidgetInfo(it)?.provider }
        .forEach { (provider, ids) ->
            provider ?: return@forEach
            context.sendBroadcast(
                Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids.toIntArray())
            )
        }
}
