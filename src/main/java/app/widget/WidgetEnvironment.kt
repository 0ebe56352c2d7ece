package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import app.alvotec.AlvoTecFileLocator
import widgets.updateNewsWidgets

/**
 * The news widgets of [receiverClass] for the widget worker: finds them by section and updates
 * their stored state.
 */
class WidgetEnvironment(
    appContext: Context,
    val receiverClass: Class<*>,
) {
    val context: Context = appContext

    @Suppress("UNCHECKED_CAST")
    val glanceManager: GlanceAppWidgetManager by lazy(LazyProvider(this, 0) as () -> GlanceAppWidgetManager)

    @Suppress("UNCHECKED_CAST")
    val widgetManager: AppWidgetManager by lazy(LazyProvider(this, 1) as () -> AppWidgetManager)

    /** The widgets showing the section [sectionUrl], the name of that section's unique work. */
    suspend fun filterByUniqueWork(sectionUrl: String): List<GlanceId> =
        widgetManager.getAppWidgetIds(ComponentName(context, receiverClass))
            .map { glanceManager.getGlanceIdBy(it) }
            .filter { getAppWidgetState(context, AlvoTecFileLocator, it).widgetSectionInfo?.sectionUrl == sectionUrl }

    /** Applies [update] (a state-to-state suspend function) to each widget's state and redraws them. */
    suspend fun updateWidgets(widgets: List<GlanceId>, update: Any) = widgets.updateNewsWidgets(context, update)
}
