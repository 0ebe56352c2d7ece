package app.alvotec

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import widgets.findNewsWidgets

/** The widgets showing the section [sectionUrl]. */
suspend fun GlanceAppWidgetManager.getGlanceIdsForSection(context: Context, sectionUrl: String): List<GlanceId> =
    findNewsWidgets(context) { it.widgetSectionInfo?.sectionUrl == sectionUrl }
