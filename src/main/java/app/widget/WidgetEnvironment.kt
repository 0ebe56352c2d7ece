package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import widgetsupport.WidgetContext

internal class WidgetEnvironment(
    appContext: Context,
    val receiverClass: Class<*>,
) {
    val context: Context = appContext

    @Suppress("UNCHECKED_CAST")
    val repository: WidgetContext by lazy(LazyProvider(this, 0) as () -> WidgetContext)

    @Suppress("UNCHECKED_CAST")
    val widgetManager: AppWidgetManager by lazy(LazyProvider(this, 1) as () -> AppWidgetManager)
}
