/*
 * Performs one of four layout actions, chosen by kind. It either places a Placeable in a
 * PlacementScope at a position derived from offset, or inserts a collection into a mutable list at
 * index offset.
 */
package app.render

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope

class LayoutActionLambda : Function1<Any?, Any?> {
    // 0..2 place the placeable with an offset, 3 inserts the collection into the list
    val kind: Int
    val target: Any
    val offset: Int

    constructor(offset: Int, kind: Int, placeable: Placeable) {
        this.kind = kind
        this.target = placeable
        this.offset = offset
    }

    constructor(offset: Int, target: Collection<*>) {
        this.kind = 3
        this.offset = offset
        this.target = target
    }

    override fun invoke(p: Any?): Any? {
        return when (kind) {
            0 -> {
                // The placeable keeps x at 0 and moves up by offset.
                with(p as PlacementScope) { (target as Placeable).place(0, -offset) }
                Unit
            }
            1 -> {
                // Integer division truncates toward zero, so offset 7 gives -3. With offset 10,
                // width 120 and measuredWidth 100, x becomes -5 - 10 = -15, which centres the
                // wider placeable.
                val position = -offset / 2
                val placeable = target as Placeable
                with(p as PlacementScope) {
                    placeable.placeWithLayer(
                    position - (placeable.width - placeable.measuredWidth) / 2,
                    position - (placeable.height - placeable.measuredHeight) / 2,
                    )
                }
                Unit
            }
            2 -> {
                // Offset 10 places the placeable at (5, 5).
                val position = offset / 2
                with(p as PlacementScope) { (target as Placeable).place(position, position) }
                Unit
            }
            else -> (p as MutableList<Any?>).addAll(offset, target as Collection<Any?>)
        }
    }
}
