/*
 * Serializable state of a widget section's screen. The defaults describe a section that is still
 * loading, with no items, no section data and no error.
 */
package news.widget

import feed.model.SectionTheme
import feed.model.WidgetNewsItem
import feed.model.WidgetSection
import kotlinx.serialization.Serializable

@Serializable
data class AlvoTecUiState(
    val legacySectionId: Long? = null,
    val widgetSectionInfo: WidgetSection? = null,
    val sectionTheme: SectionTheme? = null,
    val items: List<WidgetNewsItem> = emptyList(),
    val error: String? = null,
    val isLoading: Boolean = true
)
