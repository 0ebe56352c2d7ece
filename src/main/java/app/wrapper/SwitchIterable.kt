/*
 * Presents several kinds of source as one sequence, choosing the iterator by kind: the children of
 * a ViewGroup, an array, an Iterable, or otherwise a SequenceIterator over itself.
 */
package app.wrapper

import android.view.ViewGroup

class SwitchIterable(val kind: Int, val source: Any?) : sequences.ItemSequence {

    override fun iterator(): Iterator<Any?> {
        when (kind) {
            0 -> {
                return ChildViewIterator(0, source as ViewGroup)
            }
            1 -> {
                return (source as Array<*>).iterator()
            }
            2 -> {
                return (source as Iterable<*>).iterator()
            }
            else -> {
                return iterators.SequenceIterator(this)
            }
        }
    }
}
