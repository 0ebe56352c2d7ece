package app.ui.compose

import android.content.Context
import android.view.View
import components.focusRequesterFor

// Kind 0 sets the focus neighbours of the wrapped view; other kinds are the factory that returns that view
class FocusPropertiesLambda(val currentView: View, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Each direction gets the requester stored under its own index on this view, so
                // swapping two indices swaps those two focus directions.
                val p = p1 as l0.h_2
                p.g(focusRequesterFor(currentView, 5))
                p.f(focusRequesterFor(currentView, 6))
                p.c(focusRequesterFor(currentView, 4))
                p.b(focusRequesterFor(currentView, 3))
                Unit
            }
            else -> {
                // The context is only type-checked; every call returns the same captured view
                // instance.
                p1 as Context
                currentView
            }
        }
    }
}
