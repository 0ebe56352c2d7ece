/*
 * Snapshot of the loading flag, section list, per-section WidgetData and error key, replaced whole
 * by the view model.
 */
package configuration.ui

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import feed.model.WidgetSection

data class AlvoTecConfigurationUiState(
    val isLoading: Boolean,
    val sections: ImmutableList<WidgetSection>,
    val widgetData: ImmutableMap<WidgetSection, WidgetData>,
    val error: String?
)
