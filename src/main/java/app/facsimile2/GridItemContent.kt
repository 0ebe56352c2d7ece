/*
 * Draws one placeholder grid cell by passing S.w2_2.a a modifier with a fixed aspect ratio, plus a
 * background and an outline both derived from the stored color, with GridItemSingletons.content
 * inside.
 */
package app.facsimile2

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.ui.Modifier
import app.feed.compose.placeholderBackground
import app.ui.shared.WebViewComposablesKt

class GridItemContent(
    val color: Long
) : Function3<LazyGridItemScope, V.q_2, Int, Unit> {
    override fun invoke(
        item: LazyGridItemScope,
        p2: V.q_2,
        p3: Int
    ) {
        // Drawing is skipped only when bits 0 and 4 of p3 read exactly 16 and p2.B() is true.
        if ((p3 and 0x11) == 16 && p2.B()) p2.P()
        else {
            // Width over height, so a cell 200 wide is about 293 tall.
            val modifier = Modifier.aspectRatio(0.68292683f, false)
            val fillColor = n0.t_2.b(0.3f, color)
            S.w2_2.a(
                modifier.placeholderBackground(
                    fillColor,
                    K.f_2.a(4),
                    WebViewComposablesKt.outlineBorder(n0.t_2.b(0.5f, color))
                ),
                null,
                0L,
                0L,
                0f,
                0f,
                GridItemSingletons.content,
                p2,
                12582912,
                126
            )
        }
    }
}
