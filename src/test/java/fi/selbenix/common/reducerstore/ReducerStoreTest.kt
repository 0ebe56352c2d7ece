/*
 * Checks that ReducerStore reduces an effect's action within the same send call, publishing each
 * change, and that it refuses sends from threads off its looper.
 */
package fi.selbenix.common.reducerstore

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ReducerStoreTest {
    private val reducer = Reducer<Int, String> { value, action ->
        when (action) {
            "add" -> value + 1 to listOf(Effect.action("double"))
            else -> value * 2 to emptyList()
        }
    }

    @Test
    fun anEffectsActionIsReducedBeforeSendReturns() {
        val store = ReducerStore(1, reducer, Looper.getMainLooper())
        val changes = mutableListOf<StoreValueChange<Int>>()
        store.valueObservable.subscribe { changes += it }
        // "add" makes 1 into 2, and its effect sends "double", which makes 4, all before send
        // returns.
        store.send("add")
        assertEquals(4, store.currentValue)
        assertEquals(listOf(StoreValueChange(1, 2), StoreValueChange(2, 4)), changes)
    }

    @Test
    fun aSendOffTheRequiredLooperIsRefused() {
        val store = ReducerStore(1, reducer, Looper.getMainLooper())
        var error: Throwable? = null
        // runCatching keeps the worker thread's failure so that the test thread can check it after
        // join.
        thread { error = runCatching { store.send("add") }.exceptionOrNull() }.join()
        assertTrue(error is AssertionError)
        assertEquals(1, store.currentValue)
    }
}
