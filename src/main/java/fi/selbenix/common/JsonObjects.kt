package fi.selbenix.common

import kotlinx.serialization.json.JsonObject

/** Whether the object holds [key] (with any value, null included). */
fun JsonObject.has(key: String): Boolean = containsKey(key)
