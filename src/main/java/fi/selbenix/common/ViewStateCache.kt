package fi.selbenix.common

import android.view.View

/**
 * Maps views to their states in a way that automatically cleans itself when views are detached from their window,
 * releasing view state objects and avoiding memory leaks in the process
 */
class ViewStateCache<T>
{
    private val cache = mutableMapOf<View, T>()
    private val listener = object : View.OnAttachStateChangeListener
    {
        override fun onViewAttachedToWindow(v: View)
        {
        }

        // Drops the entry and unregisters the listener, so a view that is attached again starts
        // from a fresh state.
        override fun onViewDetachedFromWindow(v: View)
        {
            cache.remove(v)
            v.removeOnAttachStateChangeListener(this)
        }
    }

    fun getOrPut(view: View, defaultValue: () -> T) =
        cache.getOrPut(view)
        {
            val state = defaultValue()
            // Registered only when the state is first created, so each cached view carries the
            // shared listener once.
            view.addOnAttachStateChangeListener(listener)
            state
        }
}
