/*
 * Provides a composable callable with two modes, fixed by which constructor built it; the untyped
 * fields hold different things in each mode, and invoke casts them back. The first mode draws one
 * element of a list inside a BoxWithConstraintsScope, and the second lays out a received list as
 * one GridRow.
 */
package app.ui2

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import common.GridRow
import app.ui3.RelativeTimeFormatter
import app.collections.ItemList
import app.collections.toItemList

internal class GroupedRowRenderer {
    private val kind: Int
    private val items: Any?
    private val columns: Int
    private val renderer: Any?

    constructor(
        items: ItemList<*>,
        columns: Int,
        renderer: @Composable BoxWithConstraintsScope.(Any?) -> Unit,
    ) {
        kind = 0
        this.items = items
        this.columns = columns
        this.renderer = renderer
    }

    constructor(
        columns: Int,
        items: (Any?) -> Unit,
        renderer: RelativeTimeFormatter,
    ) {
        kind = 1
        this.items = items
        this.columns = columns
        this.renderer = renderer
    }

    @Composable
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                val scope = receiver as BoxWithConstraintsScope
                // In this mode, columns serves as an index: getOrNull gives null past the end, so
                // index 5 in a three-element list draws nothing instead of throwing.
                val row = (items as ItemList<*>).getOrNull(columns)
                if (row != null) {
                    (renderer as @Composable BoxWithConstraintsScope.(Any?) -> Unit)(scope, row)
                }
            }
            else -> {
                val rowItems = receiver as ItemList<*>
                GridRow(
                    columns,
                    rowItems.toItemList(),
                    items as (Any?) -> Unit,
                    renderer as RelativeTimeFormatter,
                )
            }
        }
    }
}
