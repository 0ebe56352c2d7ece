/*
 * Receiving side of a navigation result. listen attaches a lifecycle observer to this entry for as
 * long as the call stays in composition. On each start or resume the observer takes whatever
 * result or clear flag the entry's saved state holds and reports it to the latest listener. Keys
 * are removed as they are delivered, so each result is seen once.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import app.compose.clearKeyOf
import app.compose.resultKeyOf

class NavResultListener(
    @JvmField val navBackStackEntry: NavBackStackEntry,
    keyType: Class<*>,
    resultType: Class<*>
) {

    @JvmField
    val resultKey: String = resultKeyOf(keyType, resultType)

    @JvmField
    val clearKey: String = clearKeyOf(keyType, resultType)

    @Composable
    fun listen(listener: (NavResult) -> Unit) {
        // the observer always reads the latest listener from this state
        val currentState = rememberUpdatedState(listener)
        // Keyed on the entry, so a different entry disposes the old observer and registers a new
        // one. Adding an observer to an already started lifecycle replays ON_START and ON_RESUME
        // at once, which delivers a result that was waiting.
        DisposableEffect(navBackStackEntry) {
            val observer = resultObserver(currentState)
            navBackStackEntry.lifecycle.addObserver(observer)
            onDispose { navBackStackEntry.lifecycle.removeObserver(observer) }
        }
    }

    // The entry's observer (StateObserver's kind 1, which stays out with that class's library parts).
    private fun resultObserver(currentState: State<(NavResult) -> Unit>): LifecycleEventObserver =
        object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // Both events run this branch, but the first delivery removes the keys. A
                    // start followed by a resume therefore reports once, unless a new result is
                    // written in between.
                    Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_START -> {
                        val onResult = currentState.value
                        with(navBackStackEntry.savedStateHandle) {
                            // remove clears the flag whatever its value. A true flag wins over a
                            // stored result, which is dropped: a true flag with result 5 gives
                            // NoResult and leaves neither key. A false or missing flag falls
                            // through to the result check.
                            if (remove<Boolean>(clearKey) == true) {
                                remove<Any?>(resultKey)
                                onResult(NoResult)
                            } else if (contains(resultKey)) {
                                onResult(Value(remove<Any?>(resultKey)))
                            }
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> navBackStackEntry.lifecycle.removeObserver(this)
                    else -> Unit // do nothing
                }
            }
        }
}
