package app.widget

import android.appwidget.AppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetManager

/**
 * Index 0 builds the GlanceAppWidgetManager; every other index returns the AppWidgetManager.
 */
internal class LazyProvider(
    private val owner: WidgetEnvironment,
    private val index: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (index) {
            0 -> GlanceAppWidgetManager(owner.context)
            else -> AppWidgetManager.getInstance(owner.context)
        }
}
