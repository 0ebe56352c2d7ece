package app.mapper

import dto2.WidgetSectionDto
import feed.model.WidgetSection

/** The widget's section, or null when the backend's id is not a number (such a section is skipped). */
fun WidgetSectionDto.toRecordOrNull(): WidgetSection? = id.toLongOrNull()?.let { WidgetSection(it, label, url, nodeUrl) }
