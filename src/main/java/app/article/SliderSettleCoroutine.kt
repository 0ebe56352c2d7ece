/*
 * Handles one pointer gesture for a pager. It records where the press landed and adds up
 * horizontal and vertical travel while the pager has one page, or sits at page 0 with offset 0 and
 * nothing to scroll back to. On release it decides whether to call onSnapCleared. The caller's
 * state objects carry the running totals between pointer events and are reset at the end of every
 * gesture.
 */
package app.article

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.foundation.pager.PagerState
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Tracks one drag gesture that starts right of [threshold]. Horizontal travel is collected in
 * [targetPosition] (capped at [fling]) and vertical travel in [toValue]; when the gesture ends
 * with enough mostly horizontal travel, [onSnapCleared] is invoked.
 */
internal suspend fun AwaitPointerEventScope.settleSliderCoroutine(
    threshold: Int,
    isSnapInProgress: Ref.BooleanRef,
    onSnapCleared: () -> Unit,
    snapOffset: MutableFloatState,
    snapDelta: MutableFloatState,
    listState: PagerState,
    fling: Float,
    targetPosition: MutableFloatState,
    toValue: MutableFloatState,
) {
    val down = awaitFirstDown()
    // The press position is stored with x in snapOffset and y in snapDelta.
    snapOffset.floatValue = down.position.x
    snapDelta.floatValue = down.position.y

    // Presses at or left of the threshold skip tracking but still pass through the reset below.
    if (down.position.x > threshold) {
        var pointerId = down.id
        // The loop ends once vertical travel exceeds horizontal travel, when the tracked pointer
        // is gone from the event, or when every finger is up.
        while (toValue.floatValue <= targetPosition.floatValue) {
            val event = awaitPointerEvent(PointerEventPass.Main)
            val change = event.changes.firstOrNull { it.id == pointerId } ?: break
            if (change.changedToUp()) {
                // Follow another finger that is still down, if any.
                val pressed = event.changes.firstOrNull { it.pressed } ?: break
                pointerId = pressed.id
            } else if (change.positionChangeIgnoreConsumed().x != 0.0f) {
                val isSinglePage = listState.pageCount == 1
                val cannotScrollBack = !listState.canScrollBackward
                // With three pages on page 1, canScrollBackward is true, so the totals reset to
                // zero and no snap can build.
                if (!isSinglePage && (!cannotScrollBack || !(listState.currentPage == 0 && listState.currentPageOffsetFraction == 0f))) {
                    targetPosition.floatValue = 0.0f
                    toValue.floatValue = 0.0f
                } else {
                    val horizontal = targetPosition.floatValue
                    targetPosition.floatValue =
                        (change.positionChangeIgnoreConsumed().x + horizontal).coerceIn(0.0f, fling)
                    val vertical = toValue.floatValue
                    toValue.floatValue =
                        (abs(change.positionChangeIgnoreConsumed().y) + vertical).coerceAtLeast(0.0f)
                }
                // The snap is armed only when horizontal travel has hit the cap and exceeds
                // vertical travel: 200 against 30 arms it, while 200 against 250 does not and also
                // ends the loop.
                isSnapInProgress.element =
                    toValue.floatValue < targetPosition.floatValue && targetPosition.floatValue >= fling
                pointerId = change.id
            }
        }
    }

    if (isSnapInProgress.element) {
        onSnapCleared()
    }

    // The flag is cleared so the next gesture starts disarmed.
    isSnapInProgress.element = false

    targetPosition.floatValue = 0.0f
    toValue.floatValue = 0.0f
    // snapOffset keeps the last press x, but snapDelta is zeroed along with both totals.
    snapDelta.floatValue = 0.0f
}
