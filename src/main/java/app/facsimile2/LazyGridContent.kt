/*
 * Adds count identical placeholder cells to a lazy grid, each built from a GridItemContent that
 * receives stableId as its color.
 */
package app.facsimile2

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

class LazyGridContent(
    val count: Int,
    val stableId: Long
) : Function1<LazyGridScope, Unit> {
    override fun invoke(item: LazyGridScope) {
        // No key is given, so cells are keyed by position, and a count of zero or less adds none.
        repeat(count) {
            item.item(
                content = composableLambdaInstance(189835312, true, GridItemContent(stableId)) as @Composable LazyGridItemScope.() -> Unit
            )
        }
    }
}
