/*
 * Shows one EditionItem as a ProductThumbnail. The width comes from the receiver scope and the UI
 * model is built with onFacsimileClick. A click calls onPanelClick with that edition.
 */
package app.editions.screen

import P7.toUiModel
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui3.RelativeTimeFormatter
import feed.model.EditionItem
import app.ui.util2.ProductThumbnail

class ProductRowComposable(
    private val onFacsimileClick: RelativeTimeFormatter,
    private val onPanelClick: (EditionItem) -> Unit
): @Composable c_2.(EditionItem) -> Unit {

    @Composable
    override fun invoke(
        scope: c_2,
        edition: EditionItem
    ) {
        // Keyed on edition and formatter, so the conversion reruns only when either one changes.
        val facsimileUiModel = remember(edition, onFacsimileClick) {
            edition.toUiModel(onFacsimileClick)
        }
        // Remembering the lambda gives ProductThumbnail the same callback across recompositions
        // until onPanelClick or edition changes.
        val callback = remember(onPanelClick, edition) { { onPanelClick(edition) } }
        ProductThumbnail(
            item = facsimileUiModel,
            width = scope.b(),
            onItemClick = callback
        )
    }
}
