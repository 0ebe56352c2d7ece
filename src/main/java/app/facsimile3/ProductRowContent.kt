/*
 * Renders one feed item as a thumbnail. It converts the item to a view state with the date
 * formatter and builds remembered click handlers, then passes both to facsimileThumbnail. Download
 * and share handlers carry the item's uuid and downloaded flag.
 */
package app.facsimile3

import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.facsimile2.UuidAction
import app.facsimile4.ThumbnailModifier
import app.ui3.RelativeTimeFormatter
import feed.model.FacsimileInfo

class ProductRowContent(
    private val onDownload: (String, Boolean) -> Unit,
    private val onShare: (String, Boolean) -> Unit,
    private val onItemClick: (Any?) -> Unit,
    private val dateFormatter: RelativeTimeFormatter
) {
    @Composable
    operator fun invoke(scope: c_2, item: FacsimileInfo) {
        // The view state is rebuilt only when the item changes, not on every recomposition.
        val state = remember(item) { item.toViewState(dateFormatter) }
        val thumbnailModifier = ThumbnailModifier(scope.b())
        val uuid = item.uuid
        // Keying on isDownloaded means a change in download status replaces the handler, so the
        // callback receives the current flag. Index 0 and index 1 both make
        // FacsimileActionCallback forward the uuid and flag to the given lambda.
        val onDownloadClick = remember(onDownload, uuid, item.isDownloaded) {
            FacsimileActionCallback(onDownload, uuid, item.isDownloaded, 0)
        }
        val onShareClick = remember(onShare, uuid, item.isDownloaded) {
            FacsimileActionCallback(onShare, uuid, item.isDownloaded, 1)
        }
        val onFacsimileClick = remember(onItemClick, uuid) { UuidAction(onItemClick, uuid, 3) }
        facsimileThumbnail(
            uiState = state,
            thumbnailModifier = thumbnailModifier,
            onDownloadClick = onDownloadClick,
            onShareClick = onShareClick,
            onFacsimileClick = onFacsimileClick
        )
    }
}
