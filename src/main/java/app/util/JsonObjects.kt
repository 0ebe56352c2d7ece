package app.util

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

// The event relay's JSON helpers (split off a.AppUtils, which calls them).

/**
 * Deep-merges two objects. Keys present in only one side are copied as they are. For shared
 * keys, two objects are merged recursively; otherwise the value from this object wins over the one
 * from other. Example: {"a":{"x":1},"b":2} merged with {"a":{"y":3},"b":5,"c":6} gives
 * {"a":{"x":1,"y":3},"b":2,"c":6}.
 */
fun JsonObject.mergeDeep(other: JsonObject): JsonObject {
    val json = this
    val commonKeys = json.keys.intersect(other.keys)
    val ownKeys = json.keys - commonKeys
    val otherKeys = other.keys - commonKeys

    val ownValues = json.filterKeys { key -> key in ownKeys }
    val otherValues = other.filterKeys { key -> key in otherKeys }

    // Each shared key is paired with its value from both sides so the loop below can decide
    // which one survives.
    val pairs = commonKeys.map { key -> key to (json[key] to other[key]) }
    val mergedMap = buildMap<String, JsonElement> {
        for ((key, values) in pairs) {
            var value = values.first
            val otherValue = values.second
            // Recursion happens only when both sides hold objects; an object on one side and a
            // primitive on the other is not merged, and the json side is kept.
            if (value is JsonObject && otherValue is JsonObject) {
                value = value.mergeDeep(otherValue)
            } else if (value == null) {
                value = otherValue
            }
            // A key is left out only when neither side yields a value.
            if (value != null) put(key, value)
        }
    }

    // The three key sets do not overlap, so the order of the map additions cannot make one part
    // overwrite another.
    return JsonObject((ownValues + otherValues + mergedMap).toMap())
}

/**
 * Nests value under the keys, outermost first. Example: keys ["a","b"] and value 1 give
 * {"a":{"b":1}}. With an empty array the value itself is returned and must already be an object,
 * or jsonObject throws.
 */
fun wrapInPath(keys: Array<String>, value: JsonElement): JsonObject {
    // Wrapping starts from the innermost key, so the keys are walked in reverse.
    val reversedKeys = keys.reversed()

    var element = value
    for (key in reversedKeys) {
        element = JsonObject(mapOf(key to element))
    }
    return element.jsonObject
}

/**
 * Writes value at the key path inside this object and returns a new object; this object is not
 * changed. The new path is passed first to mergeDeep, so its value replaces any existing value at
 * the same place.
 */
fun JsonObject.putNested(keys: Array<String>, value: JsonElement): JsonObject {
    val newPath = wrapInPath(keys, value)
    // An object value would be merged into an object already at that path instead of
    // replacing it. To avoid this, the path is first set to JsonNull in a copy of json, and
    // then the new path is merged over that copy.
    return if (value is JsonObject) {
        val unwrapped = wrapInPath(keys, JsonNull).mergeDeep(this)
        newPath.mergeDeep(unwrapped)
    } else {
        newPath.mergeDeep(this)
    }
}

/** Writes a number at the key path (see putNested). */
fun JsonObject.putNestedLong(keys: Array<String>, value: Long): JsonObject = putNested(keys, JsonPrimitive(value))
