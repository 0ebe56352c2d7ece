/*
 * Compares comparables in ascending order when kind is 0 and descending for any other kind, and
 * keeps two shared instances so that reversed() flips between them without allocating.
 */
package comparators

class NaturalOrderComparator(val kind: Int) : Comparator<Comparable<Any>> {
    companion object {
        @JvmField
        val naturalOrder: NaturalOrderComparator = NaturalOrderComparator(0)

        @JvmField
        val reverseOrder: NaturalOrderComparator = NaturalOrderComparator(1)
    }

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return if (kind == 0) a.compareTo(b)
        else b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        if (kind == 0) return reverseOrder
        else return naturalOrder
    }
}
