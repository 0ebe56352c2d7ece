package app.article

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

// Kind 0 stores the measured top bar height; any other kind yields the horizontal centering offset.
class TopBarOffsetLambda(
    private val state: MutableIntState,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        if (kind == 0) {
            val size = arg as IntSize
            // Only the height is kept, so width changes do not affect the stored value.
            state.intValue = size.height
            return Unit
        }
        // The stored height is used as the x offset, and y is always 0.
        return IntOffset(state.intValue, 0)
    }
}
