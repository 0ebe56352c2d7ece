/*
 * Measures the pager's tab indicator. It maps the current page to a tab, then blends that tab's
 * width and left edge toward the neighbouring tab by the page's scroll fraction. The child is
 * measured at exactly that width and handed to PlaceableLayoutBlock, which places it at the
 * blended offset along the bottom. With no tab positions it lays out an empty box of zero height.
 */
package app.ui3

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.lerp
import kotlin.collections.emptyMap
import kotlin.math.min
import androidx.compose.foundation.pager.PagerState as PagerStateHolder
import app.ui3.InkTabPosition as PagerTabPosition
import androidx.compose.ui.unit.dp

/**
 * Measures a tab indicator that follows the pager's current page and its scroll offset.
 */
class TabIndicatorMeasurePolicy(
    val tabPositions: List<Any?>,
    val pageIndexMapping: Function1<Any?, Any?>,
    val pagerState: PagerStateHolder,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): MeasureResult {
        val measureScope = p1 as MeasureScope
        val measurable = p2 as Measurable
        val constraints = p3 as Constraints
        // With no tabs, the layout takes the minimum width and zero height and places nothing,
        // using the no-op ConfigBlock(1).
        if (tabPositions.isEmpty()) {
            return measureScope.layout(
                constraints.minWidth,
                0,
                emptyMap(),
                ConfigBlock(1) as Placeable.PlacementScope.() -> Unit,
            )
        } else {
            // The mapped page index is capped at the last tab: a page mapped to 7 with five tabs
            // gives index 4.
            val lastIndex = tabPositions.lastIndex
            var index =
                (pageIndexMapping(pagerState.currentPage) as Number).toInt()
            index = min(lastIndex, index)
            val tabPosition = tabPositions[index] as PagerTabPosition
            // Compose's pager keeps this fraction between -0.5 and 0.5, and its sign picks whether
            // to blend toward the next tab or the previous one.
            val positionThreshold =
                pagerState.currentPageOffsetFraction
            // A neighbour outside the list is null, so at either end the indicator keeps the
            // current tab's size instead of blending.
            val prevTab = tabPositions.getOrNull(index - 1) as PagerTabPosition?
            val nextTab = tabPositions.getOrNull(index + 1) as PagerTabPosition?
            val tabWidth =
                if (positionThreshold > 0.0f && nextTab != null) {
                    // Example: fraction 0.25, current width 80 dp and next width 120 dp give 90
                    // dp, which is then rounded to pixels.
                    with(measureScope) {
                        lerp(
                            tabPosition.contentWidth.dp,
                            nextTab.contentWidth.dp,
                            positionThreshold,
                        ).roundToPx()
                    }
                } else if (positionThreshold < 0.0f && prevTab != null) {
                    // The negative fraction is negated so that lerp moves from the current tab
                    // toward the previous one.
                    with(measureScope) {
                        lerp(
                            tabPosition.contentWidth.dp,
                            prevTab.contentWidth.dp,
                            -positionThreshold,
                        ).roundToPx()
                    }
                } else {
                    with(measureScope) { tabPosition.contentWidth.dp.roundToPx() }
                }
            // The left edge is blended the same way and becomes the x offset passed to
            // PlaceableLayoutBlock.
            val tabWidth2 =
                if (positionThreshold > 0.0f && nextTab != null) {
                    with(measureScope) {
                        lerp(
                            tabPosition.left.dp,
                            nextTab.left.dp,
                            positionThreshold,
                        ).roundToPx()
                    }
                } else if (positionThreshold < 0.0f && prevTab != null) {
                    with(measureScope) {
                        lerp(
                            tabPosition.left.dp,
                            prevTab.left.dp,
                            -positionThreshold,
                        ).roundToPx()
                    }
                } else {
                    with(measureScope) { tabPosition.left.dp.roundToPx() }
                }
            // Minimum and maximum width are both tabWidth, so the indicator is exactly that wide,
            // while its height may be anything up to the incoming maximum.
            val placeable =
                measurable.measure(
                    Constraints(
                        tabWidth,
                        tabWidth,
                        0,
                        constraints.maxHeight,
                    ),
                )
            // The layout is as wide as the incoming minimum width, and as tall as the indicator or
            // the incoming minimum height, whichever is larger.
            return measureScope.layout(
                constraints.minWidth,
                Math.max(placeable.height, constraints.minHeight),
                emptyMap(),
                PlaceableLayoutBlock(placeable, tabWidth2, constraints),
            )
        }
    }
}
