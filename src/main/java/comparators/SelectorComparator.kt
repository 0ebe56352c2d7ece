/*
 * Compares two values in one of three ways chosen by kind, with target holding an array of
 * selectors, a weights object or a comparing function.
 */
package comparators

import L2.w_2
import app.compose.util.c_2

class SelectorComparator(val kind: Int, val target: Any) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            0 -> {
                var result = 0
                // Selectors are tried in order and the first non-zero result wins; an empty array
                // or a tie on every selector gives 0.
                for (selector in target as Array<(Any?) -> Any?>) {
                    val diff = c_2.t(selector(first) as Comparable<*>?, selector(second) as Comparable<*>?)
                    if (diff != 0) {
                        result = diff
                        break
                    }
                }
                result
            }
            1 -> {
                val weights = target as w_2
                weights.d(second) - weights.d(first)
            }
            else -> ((target as (Any?, Any?) -> Any?).invoke(first, second) as Number).toInt()
        }
    }
}
