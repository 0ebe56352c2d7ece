/*
 * Single LifecycleEventObserver whose kind code picks the behavior: adapting a
 * DefaultLifecycleObserver with an optional delegate, a one-shot start hook, per-class callbacks,
 * and the two navigation-result observers. any and any2 are cast according to type, so each
 * constructor call must pair a kind with matching objects, or the first event that reaches a cast
 * throws ClassCastException.
 */
package app.navigation2

import androidx.compose.runtime.State
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

class StateObserver(
    private val any: Any,
    private val type: Int, // 0: NavResultHandler, 1: NavResultListener, 2: DefaultLifecycleObserver, 3: removed on start, 4: reflective callbacks
    private val any2: Any?
) : LifecycleEventObserver {
    /**
     * Kind 2 keeps the delegate as any2; a null delegate just skips the forwarding.
     */
    constructor(defaultLifecycleObserver: DefaultLifecycleObserver, delegate: LifecycleEventObserver?) : this(defaultLifecycleObserver, 2, delegate)

    // callbacks of the observer's class, cached per class
    constructor(any: Any) : this(any, 4, q2.d_2.c.let { cache -> cache.a[any.javaClass] as q2.b_2? ?: cache.a(any.javaClass, null) })

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            2 -> with(any as DefaultLifecycleObserver) {
                when (event) {
                    Lifecycle.Event.ON_CREATE -> onCreate(source)
                    Lifecycle.Event.ON_START -> onStart(source)
                    Lifecycle.Event.ON_RESUME -> onResume(source)
                    Lifecycle.Event.ON_PAUSE -> onPause(source)
                    Lifecycle.Event.ON_STOP -> onStop(source)
                    Lifecycle.Event.ON_DESTROY -> onDestroy(source)
                    // ON_ANY is only a wildcard for matching, so receiving it as a real event is
                    // rejected.
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                (any2 as LifecycleEventObserver?)?.onStateChanged(source, event)
            }
            // Kind 3 fires once. any must be the Lifecycle it is registered on, and it unregisters
            // itself before calling d on any2.
            3 -> if (event == Lifecycle.Event.ON_START) {
                (any as Lifecycle).removeObserver(this)
                (any2 as P3.e_2).d()
            }
            4 -> {
                // any2 is the cached record for the object's class. Handlers for the specific
                // event run before those registered for ON_ANY, and a missing list is passed on as
                // null.
                val handlers = (any2 as q2.b_2).a
                q2.b_2.a(handlers[event] as List<*>?, source, event, any)
                q2.b_2.a(handlers[Lifecycle.Event.ON_ANY] as List<*>?, source, event, any)
            }
            // On resume, marks the previous entry's result as cleared once, unless a result or
            // clear flag already exists, then stops observing.
            0 -> if (event == Lifecycle.Event.ON_RESUME) {
                with(any as NavResultHandler) {
                    // With no previous entry it returns and stays registered, so the next resume
                    // tries again. The flag is set only when absent, so a false written by
                    // setResult is kept. While the key exists, the observer also stays registered.
                    val backStackEntry = navController.previousBackStackEntry ?: return
                    with(backStackEntry.savedStateHandle) {
                        if (!contains(clearKey)) {
                            set(clearKey, true)
                            (any2 as NavBackStackEntry).lifecycle.removeObserver(this@StateObserver)
                        }
                    }
                }
            }
            1 -> with(any as NavResultListener) {
                when (event) {
                    Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_START -> {
                        @Suppress("UNCHECKED_CAST")
                        val onResult = (any2 as State<*>).value as (NavResult) -> Unit
                        // Unlike NavResultListener, this reads with get and removes both keys
                        // afterwards. A false flag with no result is still cleaned up, and a true
                        // flag discards any stored result after NoResult.
                        if (with(navBackStackEntry) { savedStateHandle.contains(clearKey) || savedStateHandle.contains(resultKey) }) {
                            with(navBackStackEntry.savedStateHandle) {
                                if (get<Boolean>(clearKey) == true) {
                                    onResult(NoResult)
                                } else if (contains(resultKey)) {
                                    onResult(Value(get<Any?>(resultKey)))
                                }
                                remove<Any?>(clearKey)
                                remove<Any?>(resultKey)
                            }
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> navBackStackEntry.lifecycle.removeObserver(this@StateObserver)
                    else -> Unit // do nothing
                }
            }
        }
    }
}
