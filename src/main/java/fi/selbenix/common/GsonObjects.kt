package fi.selbenix.common

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

/** The object under [name]; null when there is none (or it is JSON null), an error when it is something else. */
fun JsonObject.objectWithName(name: String): JsonObject? =
    get(name)?.takeUnless { it.isJsonNull }?.let {
        it as? JsonObject ?: throw JsonParseException("Expected an object for '$name', got $it")
    }

/** The object under [name], or null when there is none or it is not an object. */
fun JsonObject.tryObjectWithName(name: String): JsonObject? = get(name) as? JsonObject

/** The array under [name]; null when there is none (or it is JSON null), an error when it is something else. */
fun JsonObject.arrayWithName(name: String): JsonArray? =
    get(name)?.takeUnless { it.isJsonNull }?.let {
        it as? JsonArray ?: throw JsonParseException("Expected an array for '$name', got $it")
    }

/** The element's text when it is a JSON string, else null. */
fun JsonElement.getStringValueOrNull(): String? =
    takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
