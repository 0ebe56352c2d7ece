/*
 * Merges two values: maps whose key sets pass isStringKeySet go through mergeMaps, collections are
 * concatenated into a MergedCollection when mergeLists is set, and any other pair, or a failed map
 * merge, yields b.
 */
package app.merge

/**
 * Function that will try to merge two objects if they are both type of collection or map.
 */
internal class MergeFunction(private val mergeLists: Boolean) : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = when {
        a is Map<*, *> && b is Map<*, *> -> {
            val aKeys = a.keys
            val bKeys = b.keys
            if (aKeys.isStringKeySet() && bKeys.isStringKeySet()) {
                try {
                    mergeMaps(
                        a = a,
                        b = b,
                        mergeListItems = mergeLists,
                    )
                } catch (exception: Exception) {
                    b
                }
            } else {
                b
            }
        }

        // Placed after the map branch, so maps still merge when mergeLists is false.
        !mergeLists -> b
        a is Collection<*> && b is Collection<*> -> MergedCollection().apply {
            addAll(a)
            addAll(b)
        }

        else -> b
    }
}
