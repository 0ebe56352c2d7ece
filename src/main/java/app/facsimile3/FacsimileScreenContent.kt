/*
 * Holds a facsimile list's data, layout settings and callbacks. When invoked as a composable, it
 * passes all ten values unchanged and in the same order to FacsimileList.
 */
package app.facsimile3

import androidx.compose.runtime.Composable
import app.common.MonthFilter
import app.collections.ItemList
import app.common.SdkConfigSource

class FacsimileScreenContent(
    private val items: ItemList,
    private val columnCount: Int,
    private val showHeader: Boolean,
    private val monthFilter: MonthFilter?,
    private val listState: SdkConfigSource,
    private val onRefresh: () -> Unit,
    private val onRetry: () -> Unit,
    private val onItemOpen: (String, Boolean) -> Unit,
    private val onItemDelete: (String, Boolean) -> Unit,
    private val onRequestNotificationPermission: (Any?) -> Unit
) {
    /**
     * Keeps no remembered state, so each call renders whatever the constructor received.
     */
    @Composable
    operator fun invoke() {
        FacsimileList(
            items,
            columnCount,
            showHeader,
            monthFilter,
            listState,
            onRefresh,
            onRetry,
            onItemOpen,
            onItemDelete,
            onRequestNotificationPermission
        )
    }
}
