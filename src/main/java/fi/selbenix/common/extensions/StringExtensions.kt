package fi.selbenix.common.extensions

/** The trimmed string, or null when it is null or blank. */
fun String?.ifNotNullOrBlank(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
