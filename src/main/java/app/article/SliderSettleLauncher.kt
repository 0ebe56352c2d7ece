/*
 * Runs settleSliderCoroutine for each gesture on the given pointer input scope, passing offset as
 * its threshold and forwarding the shared states unchanged.
 */
package app.article

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal suspend fun CoroutineScope.launchSliderSettle(
    origin: PointerInputScope,
    offset: Int,
    isSnapInProgress: Ref.BooleanRef,
    onSnapCleared: () -> Unit,
    snapOffset: MutableFloatState,
    snapDelta: MutableFloatState,
    listState: PagerState,
    fling: Float,
    targetPosition: MutableFloatState,
    toValue: MutableFloatState,
) {
    // awaitEachGesture restarts the block after all pointers lift. The call therefore stays
    // suspended while the pointer input scope is active, handling gestures one after another.
    origin.awaitEachGesture {
        settleSliderCoroutine(offset, isSnapInProgress, onSnapCleared, snapOffset, snapDelta, listState, fling, targetPosition, toValue)
    }
}
