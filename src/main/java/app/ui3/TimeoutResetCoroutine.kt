/*
 * After a three-second delay, copies the latest recomposition count into the timeout state. A
 * drawer comparing against that state then sees a delta of zero until compositions occur again.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TimeoutResetCoroutine(
    private val totalCompositionsAtLastTimeout: MutableState<Long>,
    private val totalCompositionsAtLastRecomposition: Array<Long>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        delay(3000)
        totalCompositionsAtLastTimeout.value = totalCompositionsAtLastRecomposition[0]
    }
}
