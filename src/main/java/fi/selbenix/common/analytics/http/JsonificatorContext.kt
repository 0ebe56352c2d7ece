/*
 * Presents a nested source map through the HashMap interface, where get and containsKey first try
 * the key as-is and then walk it as a dot-separated path through nested maps. Values returned by
 * get pass through wrapValue, so iterables become AnalyticsJsonWrapperArray and other non-Boolean
 * objects become AnalyticsJsonWrapper. size, isEmpty and containsValue answer from sourceContext,
 * while the inherited HashMap storage stays separate from it.
 */
package fi.selbenix.common.analytics.http

/**
 * A Map that lazily wraps the metadata values in AnalyticsJsonWrapper
 * instances. Keys that are dot-separated, e.g. "foo.bar.baz", are
 * resolved by traversing the nested maps of the internal sourceContext map.
 */
internal class JsonificatorContext(private val sourceContext: Map<String, Any?>) : HashMap<String, Any?>() {
    /**
     * Captured once at construction, so size reports the source map's entry count at that moment.
     */
    private val originalSize = sourceContext.size

    override val size: Int
        get() = originalSize

    override val keys: MutableSet<String>
        get() = super.keys

    override val values: MutableCollection<Any?>
        get() = super.values

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any?>>
        get() = super.entries

    @Suppress("ReturnCount")
    override fun containsKey(key: String): Boolean {
        if (sourceContext.containsKey(key)) { // direct hit
            return true
        }
        // Example: "a.b" against {a: {b: 1}} finds a, descends into its map and then finds b; a
        // non-map value partway down, as in {a: 5}, returns false.
        val components = key.split(".")
        var mapToCheck: Map<String, Any?> = sourceContext
        for ((index, component) in components.withIndex()) {
            if (component !in mapToCheck) {
                return false
            } else if (index != components.lastIndex) {
                mapToCheck = mapToCheck[component] as? Map<String, Any?> ?: return false
            }
        }
        return true
    }

    override fun get(key: String): Any? {
        return sourceContext[key]?.wrapValue() ?: run {
            var value: Any? = null
            var mapToCheck: Map<String, Any?>? = sourceContext
            // Each component moves one level deeper; once a level is not a map, mapToCheck becomes
            // null and later components yield null, so "a.b" against {a: 5} gives null.
            key.split(".").forEach { key ->
                value = mapToCheck?.let {
                    mapToCheck = it[key] as? Map<String, Any?>
                    it[key]
                }
            }
            value.wrapValue()
        }
    }

    override fun isEmpty(): Boolean {
        return sourceContext.isEmpty()
    }

    override fun getOrDefault(key: String?, defaultValue: Any?): Any? {
        return super.getOrDefault(key, defaultValue)
    }

    override fun remove(key: String?): Any? {
        return super.remove(key)
    }

    override fun remove(key: String?, value: Any?): Boolean {
        return super.remove(key, value)
    }

    override fun containsValue(value: Any?): Boolean {
        return sourceContext.containsValue(value)
    }

    private fun Any?.wrapValue(): Any? {
        if (this == null) return null
        // Already-wrapped values and Booleans are returned unchanged rather than wrapped.
        if (this is AnalyticsJsonValue) return this
        if (this is Boolean) return this
        if (this is Iterable<*>) return AnalyticsJsonWrapperArray(this)
        return AnalyticsJsonWrapper(this)
    }
}
