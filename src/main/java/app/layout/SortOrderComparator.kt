/*
 * Comparator that picks one ordering by the integer kind fixed at construction. compare casts both
 * arguments to the type that kind expects, so mixing types throws ClassCastException. Kinds 14 and
 * 15 also act as helpers: kind 12 creates fresh instances of them to find each list's maximum
 * route. Any kind without its own branch, including negative ones, falls to the timestamp
 * ordering.
 */
package app.layout

import androidx.compose.ui.node.a_2
import androidx.media3.common.b_2
import app.core.Pair2
import app.dispatch4.OrderedItem
import app.entries.Entry
import app.items.NamedItem
import app.items.SortableItem
import app.names.Names
import app.ordering.Ordering
import app.ordering.OrderingBuilder
import app.ordering.Orderings
import app.priority.Priority
import app.semantics.SemanticsNode
import app.semantics.SemanticsProperties
import app.timeline.Timestamped
import app.timeline.Wrapper
import media.selection.Candidate
import media.selection.Marker
import media.selection.RankedEntry
import media.selection.Route
import media.selection.SortDirections
import sort.items.SortItem
import java.io.File
import java.util.Collections

/**
 * Comparator whose ordering is selected by [kind].
 */
class SortOrderComparator(val kind: Int) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            // Orders by a1.x.o.y_3, using r() only to break ties.
            0 -> {
                val a1 = o1 as a_2
                val a2 = o2 as a_2
                val d1 = a1.x.o.y_3
                val d2 = a2.x.o.y_3
                if (d1 == d2) {
                    a1.r().compareTo(a2.r())
                } else {
                    d1.compareTo(d2)
                }
            }
            // Higher rank first, then name ascending, then key ascending.
            1 -> {
                val f1 = o1 as SortItem
                val f2 = o2 as SortItem
                var c = f2.rank.compareTo(f1.rank)
                if (c == 0) {
                    c = f1.name.compareTo(f2.name)
                    if (c == 0) {
                        c = f1.key.compareTo(f2.key)
                    }
                }
                c
            }
            // Fully descending: priority, then name, then key.
            2 -> {
                val f1 = o1 as SortItem
                val f2 = o2 as SortItem
                var c = f2.priority.compareTo(f1.priority)
                if (c == 0) {
                    c = f2.name.compareTo(f1.name)
                    if (c == 0) {
                        c = f2.key.compareTo(f1.key)
                    }
                }
                c
            }
            3 -> {
                val s1 = o1 as SemanticsNode
                val s2 = o2 as SemanticsNode
                // A node without a zIndex property counts as 0f, so it sorts after any negative
                // zIndex.
                val z1 = ((s1.config().props[SemanticsProperties.zIndex] ?: 0f) as Number).toFloat()
                val z2 = ((s2.config().props[SemanticsProperties.zIndex] ?: 0f) as Number).toFloat()
                z1.compareTo(z2)
            }
            // Shorter span first; for example (2, 5) has span 3 and comes before (0, 4) with span
            // 4.
            4 -> {
                val v1 = o1 as Pair2<Int, Int>
                val v2 = o2 as Pair2<Int, Int>
                (v1.second - v1.first) - (v2.second - v2.first)
            }
            5 -> {
                val f1 = o1 as File
                val f2 = o2 as File
                // Most recently modified file first.
                f2.lastModified() compareTo f1.lastModified()
            }
            6 -> {
                val i1 = o1 as SortableItem
                // Both arguments must also be NamedItem, or the second cast throws.
                val i2 = o2 as SortableItem
                (i1 as NamedItem).name.compareTo((i2 as NamedItem).name)
            }
            7 -> {
                val b1 = o1 as b_2
                val b2 = o2 as b_2
                // Larger i first.
                b2.i - b1.i
            }
            // -1 always sorts first; for example [3, -1, 1] sorts to [-1, 1, 3].
            8 -> {
                val p1 = o1 as Int
                val p2 = o2 as Int
                when {
                    p1 == -1 && p2 == -1 -> 0
                    p1 == -1 -> -1
                    p2 == -1 -> 1
                    else -> p1 - p2
                }
            }
            // Every pair is equal, so a stable sort keeps the input order.
            9 -> 0
            10 -> {
                val l1 = o1 as List<RankedEntry>
                val l2 = o2 as List<RankedEntry>
                // Only the first entries are compared; an empty list throws
                // IndexOutOfBoundsException.
                l1[0].rank.compareTo(l2[0].rank)
            }
            11 -> {
                val l1 = o1 as List<Candidate>
                val l2 = o2 as List<Candidate>
                // Compares each list's natural maximum; an empty list throws
                // NoSuchElementException.
                Collections.max(l1).compareWith(Collections.max(l2))
            }
            12 -> {
                val a1 = o1 as List<Route>
                val a2 = o2 as List<Route>
                // Compares the lists' maximum routes under kind 14, then the list sizes, then
                // their maximums under kind 15.
                Orderings.start(Route.compareRoutes(Collections.max(a1, SortOrderComparator(14)), Collections.max(a2, SortOrderComparator(14))))
                    .thenSize(a1.size, a2.size)
                    .thenBy(Collections.max(a1, SortOrderComparator(15)), Collections.max(a2, SortOrderComparator(15)), SortOrderComparator(15))
                    .result()
            }
            13 -> {
                val l1 = o1 as List<Marker>
                val l2 = o2 as List<Marker>
                l1[0].compareWith(l2[0])
            }
            14 -> {
                Route.compareRoutes(o1 as Route, o2 as Route)
            }
            15 -> {
                val o0 = SortDirections.ascending
                val a1 = o1 as Route
                val a2 = o2 as Route
                // Both directions are taken from the first argument's flags and source only.
                val d: Ordering = if (a1.flagA && a1.flagB) o0 else o0.reversed()
                val i1 = a1.index
                val i2 = a2.index
                val first = if (a1.source.enabled) o0.reversed() else SortDirections.descending
                OrderingBuilder.active.thenBy(i1, i2, first)
                    .thenBy(a1.weight, a2.weight, d)
                    .thenBy(i1, i2, d)
                    .result()
            }
            16 -> {
                val e1 = o1 as Entry
                val e2 = o2 as Entry
                // Ascending order value.
                e1.order - e2.order
            }
            17 -> {
                val e1 = o1 as Entry
                val e2 = o2 as Entry
                e1.weight.compareTo(e2.weight)
            }
            18 -> {
                val l = o1 as File
                val r = o2 as File
                // File names in reverse alphabetical order.
                r.name compareTo l.name
            }
            19 -> {
                val l = o1 as File
                val r = o2 as File
                val p = Names.prefixLength
                // Compares only the first Names.prefixLength characters; a shorter name makes
                // substring throw.
                l.name.substring(0, p).compareTo(r.name.substring(0, p))
            }
            20 -> {
                val ia = o1 as OrderedItem
                val ib = o2 as OrderedItem
                // Ascending position.
                ia.position compareTo ib.position
            }
            21 -> {
                val pa = o1 as Priority
                val pb = o2 as Priority
                // Higher value first.
                pb.value compareTo pa.value
            }
            22 -> {
                val a = o1 as ByteArray
                val b = o2 as ByteArray
                // A shorter array always comes first; equal lengths are compared byte by byte as
                // signed values.
                if (a.size == b.size) {
                    a.indices.forEach {
                        // Returns from compare itself; for example [1, -1] against [1, 2] gives
                        // -3, so the first array sorts earlier.
                        if (a[it] != b[it]) return a[it] - b[it]
                    }
                    0
                } else {
                    a.size - b.size
                }
            }
            23 -> {
                val wa = o1 as Wrapper
                val wb = o2 as Wrapper
                // Ascending position of the wrapped inner value.
                wa.inner.position.compareTo(wb.inner.position)
            }
            else -> {
                // Earliest timestamp first.
                val a1 = o1 as Timestamped
                val a2 = o2 as Timestamped
                a1.timestamp.compareTo(a2.timestamp)
            }
        }
    }
}
