package fi.selbenix.common.extensions

import org.json.JSONObject

/** The string under [name], or null when the object has no such key or holds JSON null there. */
fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else optString(name)
