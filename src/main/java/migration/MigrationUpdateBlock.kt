package migration

import feed.model.WidgetSection
import news.widget.AlvoTecUiState

/** The migration's widget update: the legacy widget now shows [section], found by its url. */
class MigrationUpdateBlock(private val section: WidgetSection) : suspend (AlvoTecUiState) -> AlvoTecUiState {
    override suspend fun invoke(state: AlvoTecUiState): AlvoTecUiState = state.copy(widgetSectionInfo = section)
}
