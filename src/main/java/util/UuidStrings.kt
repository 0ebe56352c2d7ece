package util

import java.util.UUID

/** The UUID this string spells, or null when it is null or not a UUID. */
fun String?.toUUIDOrNull(): UUID? = this?.let { runCatching { UUID.fromString(it) }.getOrNull() }
