@file:JvmName("Maps")

package fi.selbenix.common.utils

/** The value of the first key equal to [key] ignoring case (HTTP header names), or null. */
fun <V> Map<String, V>.getCaseInsensitive(key: String): V? =
    entries.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
