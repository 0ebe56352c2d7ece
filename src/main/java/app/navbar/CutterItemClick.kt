/*
 * This is the onClick for bar items (kind 0) and rail items (other kinds). Both branches build the
 * same ItemClick and differ only in the kind tag they pass on.
 */
package app.navbar

import app.ui3.Throttle

/**
 * Sends a navigation item click through the events throttle.
 */
class CutterItemClick(val eventsCutter: Throttle, val onClick: (NavigationItem) -> Unit, val item: NavigationItem, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Wrapping in ItemClick hands processEvent a no-argument action that calls onClick
            // with this item.
            0 -> eventsCutter.processEvent(ItemClick(this.onClick, this.item, 0))
            else -> {
                val onClick = this.onClick
                val item = this.item
                eventsCutter.processEvent(ItemClick(onClick, item, 1))
            }
        }
    }
}
