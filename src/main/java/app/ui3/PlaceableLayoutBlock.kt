/*
 * Places a measured child at a given x offset, aligned to the bottom of the maximum height.
 */
package app.ui3

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

class PlaceableLayoutBlock(
    val placeable: Placeable,
    val offset: Int,
    val constraints: Constraints,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        with(p1 as Placeable.PlacementScope) {
            // y is maxHeight minus height, never below 0: 100 and 40 give 60.
            placeable.place(offset, Math.max(constraints.maxHeight - placeable.height, 0))
        }
    }
}
