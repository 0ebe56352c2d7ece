/*
 * Connects a Glance app widget to coroutine work at the app level. onUpdate maps the platform
 * widget ids to Glance ids and launches UpdateWidgetsAction on the IO scope, first cancelling any
 * update job this receiver instance still holds. onDisabled runs when the last widget is removed
 * and launches AlvoTecCleanup. Both launches carry the same exception handler and get the scope
 * provider through the application's entry point.
 */
package fi.fenravo.ink.features.appwidgets.news

import android.appwidget.AppWidgetManager
import android.content.Context
import app.di2.AppComponent2
import dagger.hilt.android.EntryPointAccessors
import app.activity.lifecycle.LoggingExceptionHandler
import app.alvotec.AlvoTecCleanup
import app.alvotec.AlvoTecReceiver2
import app.alvotec.UpdateWidgetsAction
import logging.AppLogger
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class AlvoTecReceiver : GlanceAppWidgetReceiver() {

    var updateJob: Job? = null

    override val glanceAppWidget = AlvoTecReceiver2()

    /**
     * Passed into each launch below as part of its coroutine context.
     */
    val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key, 5)

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        AppLogger.tree.log("%s", "onDisabled")
        val scopeProvider = (EntryPointAccessors.fromApplication(context, AlvoTecEntryPoint::class.java) as AppComponent2)
            .coroutinesScopeProviderProvider.get()
        scopeProvider.ioScope().launch(exceptionHandler) { AlvoTecCleanup(context).cleanUpAlvoTecWork() }
    }

    interface AlvoTecEntryPoint

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AppLogger.tree.log("%s", "onUpdate appWidgetIds: ${appWidgetIds.toList()}")
        val ids = appWidgetIds.toList()
        val glanceManager = GlanceAppWidgetManager(context)
        val scopeProvider = (EntryPointAccessors.fromApplication(context, AlvoTecEntryPoint::class.java) as AppComponent2)
            .coroutinesScopeProviderProvider.get()

        // Ids are converted before launching, so the coroutine gets GlanceIds rather than raw
        // ints.
        val widgetIds = ids.map { glanceManager.getGlanceIdBy(it) }

        // Cancel an update that is still in progress before starting a new one
        updateJob?.cancel()
        // The job is stored so that a later onUpdate on this same instance can cancel it.
        updateJob = scopeProvider.ioScope().launch(exceptionHandler) {
            UpdateWidgetsAction(widgetIds, this@AlvoTecReceiver, context).invoke()
        }
    }
}
