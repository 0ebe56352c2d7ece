/*
 * A single Comparator type picks one of twenty orderings by kind, and compare casts both arguments
 * to the type that kind expects. A list may only be sorted with the kind that matches its
 * elements. Several kinds return raw differences rather than only -1, 0 or 1. Kind 11 and the else
 * branch share the same key ordering.
 */
package app.sorting

import android.view.View
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.nio.charset.Charset
import model.LabeledItem
import model.ScoredItem
import model.ScoredSection

/** Comparator whose ordering is chosen by [kind]. */
class MultiKeyComparator(val kind: Int) : Comparator<Any?> {
  override fun compare(o: Any?, o1: Any?): Int = when (kind) {
    0 -> {
      val view = o as View
      val view1 = o1 as View
      // Orders top to bottom; tops 120 and 40 give 80, so the first view sorts after.
      view.top - view1.top
    }
    1 -> compareValues((o as K0.d_2).b, (o1 as K0.d_2).b)
    2 -> {
      val task = o as L3.m
      val task1 = o1 as L3.m
      val view = task.d
      // True when exactly one of the two entries has a view.
      if ((view == null) != (task1.d == null)) {
        // entries without a view go last
        if (view == null) 1 else -1
      } else if (task.a != task1.a) {
        // Entries whose a is true sort first.
        if (!task.a) 1 else -1
      } else {
        // higher b first, then lower c first
        val delta = task1.b - task.b
        // b values 5 and 3 give 3 - 5 = -2, so the entry with 5 comes first.
        if (delta != 0) delta else task.c - task1.c
      }
    }
    // descending
    3 -> compareValues((o1 as ScoredItem).score, (o as ScoredItem).score)
    // descending
    4 -> compareValues((o1 as ScoredSection).score, (o as ScoredSection).score)
    5 -> compareValues((o as Method).name, (o1 as Method).name)
    6 -> compareValues((o as af.X_2).name, (o1 as af.X_2).name)
    // A null result counts as equal.
    7 -> gf.p_2.b(o as gf.o_2, o1 as gf.o_2) ?: 0
    8 -> compareValues(xe.a_2.d(o as Charset), xe.a_2.d(o1 as Charset))
    // descending by the pair's second value
    9 -> compareValues((o1 as Pair<*, *>).second as Float?, (o as Pair<*, *>).second as Float?)
    10 -> (o as d1.g_2).b - (o1 as d1.g_2).b
    11 -> compareValues((o as Map.Entry<*, *>).key as String?, (o1 as Map.Entry<*, *>).key as String?)
    // Shorter arrays come first.
    12 -> (o as ByteArray).size - (o1 as ByteArray).size
    13 -> (o as Long).compareTo(o1 as Long)
    14 -> compareValues((o as LabeledItem).label, (o1 as LabeledItem).label)
    // constructors with more parameters first
    15 -> compareValues((o1 as Constructor<*>).parameterTypes.size, (o as Constructor<*>).parameterTypes.size)
    16 -> {
      // higher z first
      val z = A1.T_2.m(o as View)
      val z1 = A1.T_2.m(o1 as View)
      // Explicit comparison of the two z values keeps the result to -1, 0 or 1.
      if (z > z1) -1 else if (z < z1) 1 else 0
    }
    // "/" first
    17 -> compareValues(if ((o as lc.f_2).b != "/") 1 else 0, if ((o1 as lc.f_2).b != "/") 1 else 0)
    18 -> compareValues((o as mh.f_2).a, (o1 as mh.f_2).a)
    else -> compareValues((o as Map.Entry<*, *>).key as String?, (o1 as Map.Entry<*, *>).key as String?)
  }
}
