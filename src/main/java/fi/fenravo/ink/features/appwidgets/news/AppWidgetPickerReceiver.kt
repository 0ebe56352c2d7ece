/*
 * Opens the widget configuration activity for the widget id carried in a broadcast. A missing
 * intent or an id of 0 is logged and ignored, and 0 is also the default when the extra is absent.
 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no activity task, and any
 * failure is logged rather than thrown.
 */
package fi.fenravo.ink.features.appwidgets.news

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity
import logging.AppLogger

class AppWidgetPickerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        runCatching {
            val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)

            if (appWidgetId == null || appWidgetId == 0) {
                AppLogger.tree.log("%s", "invalid widget id: $appWidgetId")
                return
            }

            // A null context ends silently, without the log written for bad ids.
            context ?: return
            val intent = Intent(context, AlvoTecConfigurationActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
            context.startActivity(intent)
        }.onFailure {
            AppLogger.tree.logError(it, "Failed to start widget config activity")
        }
    }
}
