package facsimile

/** Orders downloaded facsimiles oldest published first, the order AutoDeleteFacsimiles deletes in. */
class FacsimileComparator : Comparator<OfflineFacsimile> {
    override fun compare(a: OfflineFacsimile, b: OfflineFacsimile): Int =
        a.publishedEpochMillis.compareTo(b.publishedEpochMillis)
}
