package app.ui3

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.collections.emptyMap
import kotlin.math.min
import pager.PagerStateHolder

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
        // With no tabs the indicator takes the full incoming minimum width, zero height and places
        // nothing.
        if (tabPositions.isEmpty()) {
            return measureScope.layout(
                Constraints.i(constraints.value),
                0,
                emptyMap(),
                ConfigBlock(1) as Placeable.PlacementScope.() -> Unit,
            )
        } else {
            val lastIndex = tabPositions.lastIndex
            val controller = pagerState.controller
            var index =
                (pageIndexMapping((controller.e.c as ParcelableSnapshotMutableIntState).intValue) as Number).toInt()
            // The mapped page index is clamped so a page past the last tab keeps the indicator on
            // the last tab.
            index = min(lastIndex, index)
            val tabPosition = tabPositions[index] as PagerTabPosition
            // The sign of the offset shows which neighbour the pager is moving toward, and its
            // size is the fraction of the way there.
            val positionThreshold =
                (controller.e.d as ParcelableSnapshotMutableFloatState).floatValue
            val prevTab = tabPositions.getOrNull(index - 1) as PagerTabPosition?
            val nextTab = tabPositions.getOrNull(index + 1) as PagerTabPosition?
            val tabWidth =
                if (positionThreshold > 0.0f && nextTab != null) {
                    with(measureScope) {
                        R5.a_2.F(
                            tabPosition.contentWidth,
                            nextTab.contentWidth,
                            positionThreshold,
                        ).roundToPx()
                    }
                } else if (positionThreshold < 0.0f && prevTab != null) {
                    with(measureScope) {
                        R5.a_2.F(
                            tabPosition.contentWidth,
                            prevTab.contentWidth,
                            -positionThreshold,
                        ).roundToPx()
                    }
                } else {
                    with(measureScope) { tabPosition.contentWidth.roundToPx() }
                }
            // The left edge is blended in the same way as the width so the indicator slides and
            // resizes together.
            val tabWidth2 =
                if (positionThreshold > 0.0f && nextTab != null) {
                    with(measureScope) {
                        R5.a_2.F(
                            tabPosition.left,
                            nextTab.left,
                            positionThreshold,
                        ).roundToPx()
                    }
                } else if (positionThreshold < 0.0f && prevTab != null) {
                    with(measureScope) {
                        R5.a_2.F(
                            tabPosition.left,
                            prevTab.left,
                            -positionThreshold,
                        ).roundToPx()
                    }
                } else {
                    with(measureScope) { tabPosition.left.roundToPx() }
                }
            // Width is fixed to the blended tab width, and height may range from 0 up to the
            // incoming maximum height.
            val placeable =
                measurable.measure(
                    gh.m.c(
                        tabWidth,
                        tabWidth,
                        0,
                        Constraints.h(constraints.value),
                    ),
                )
            val value = constraints.value
            return measureScope.layout(
                Constraints.i(value),
                Math.max(placeable.height, Constraints.j(value)),
                emptyMap(),
                PlaceableLayoutBlock(placeable, tabWidth2, constraints),
            )
        }
    }
}
