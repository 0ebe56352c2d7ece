package app.merge

/** True when every key is a String (an empty set is too), so the map can be merged by key. */
internal fun Set<*>.isStringKeySet(): Boolean = all { it is String }

/**
 * The keys of a in their order, then the keys only b has; a key both hold gets the two values
 * merged by MergeFunction, so nested maps merge all the way down.
 */
internal fun mergeMaps(a: Map<*, *>, b: Map<*, *>, mergeListItems: Boolean): Map<Any?, Any?> {
    val merge = MergeFunction(mergeListItems)
    val result = LinkedHashMap<Any?, Any?>(a)
    for ((key, value) in b) {
        result[key] = if (a.containsKey(key)) merge(a[key], value) else value
    }
    return result
}

/** The list two merged collections end up in: a's items, then b's, duplicates kept. */
internal class MergedCollection : ArrayList<Any?>()
