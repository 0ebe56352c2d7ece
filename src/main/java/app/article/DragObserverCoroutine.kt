/*
 * Starts drag tracking inside a pointer input block. It opens a coroutine scope and hands every
 * argument to launchSliderSettle, which runs settleSliderCoroutine once per gesture. The caller
 * shares the flag and float states, so the caller can read the values each gesture writes.
 */
package app.article

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.observeDrag(
    threshold: Int,
    isSnapInProgress: Ref.BooleanRef,
    onSnapCleared: () -> Unit,
    snapOffset: MutableFloatState,
    snapDelta: MutableFloatState,
    layoutVariant: PagerState,
    targetPosition: MutableFloatState,
    toValue: MutableFloatState,
) {
    // Passed on as fling, which caps horizontal travel; a drag must reach this cap before
    // onSnapCleared can fire.
    val flingDistance = 200.0f

    coroutineScope {
        // The pager state passed in as layoutVariant becomes listState here.
        launchSliderSettle(
            origin = this@observeDrag,
            offset = threshold,
            isSnapInProgress = isSnapInProgress,
            onSnapCleared = onSnapCleared,
            snapOffset = snapOffset,
            snapDelta = snapDelta,
            listState = layoutVariant,
            fling = flingDistance,
            targetPosition = targetPosition,
            toValue = toValue,
        )
    }
}
