package app.util.queue

/**
 * The slots of a screen kind that may be open more than once (articles, newsfeed sections): each
 * navigation takes the lowest free key, which picks its destination in the graph by index.
 */
class ItemQueue {
    val keys: MutableSet<Int> = mutableSetOf()

    fun obtainKey(): Int {
        var key = 0
        while (key in keys) key++
        keys.add(key)
        return key
    }
}
