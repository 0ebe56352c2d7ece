package fi.selbenix.ads

import java.net.URL

/**
 * Represents metadata about a slot ad: identifier, URL, and file size.
 */
data class SlotAdInfo(val id: String, val url: URL, val byteSize: Long)
