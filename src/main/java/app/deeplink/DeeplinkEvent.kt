/*
 * Holds one deep-link URI with its optional analytics source; because each instance draws its own
 * random id and equals and hashCode include it, two events built from the same URI and source
 * almost never compare equal.
 */
package app.deeplink

import java.util.UUID

class DeeplinkEvent(val uri: String, val analyticsAppSource: String?) {

  // Random per-instance id; takes part in equals and hashCode.
  val id = UUID.randomUUID().mostSignificantBits

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DeeplinkEvent) return false

    if (uri != other.uri) return false
    if (id != other.id) return false
    if (analyticsAppSource != other.analyticsAppSource) return false

    return true
  }

  override fun hashCode(): Int {
    var result = uri.hashCode()
    result = 31 * result + id.hashCode()
    // A null source adds 0 here, just as equals treats two null sources as equal.
    result = 31 * result + (analyticsAppSource?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "DeeplinkEvent(uri=$uri, id=$id, analyticsAppSource=$analyticsAppSource)"
  }
}
