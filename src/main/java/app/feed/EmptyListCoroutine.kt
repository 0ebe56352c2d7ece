package app.feed

import E.E_2
import kg.d_2
import kotlinx.coroutines.CoroutineScope

/**
 * Only an empty list triggers the call; a non-empty list leaves state untouched.
 */
suspend fun CoroutineScope.emptyListCoroutine(list: d_2<*>, state: E_2) {
    if (list.isEmpty()) {
        E_2.k(state, 0)
    }
}
