/*
 * Holds the saved and followed content IDs as sets, plus an optional fetch timestamp, and is
 * serializable through kotlinx.serialization.
 */
package feed.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Sets hold each ID once, and a missing fetchTimestamp decodes as null through its default.
 */
@Serializable
public data class UserContentIds(
  val saved: Set<String>,
  val following: Set<String>,
  val fetchTimestamp: Long? = null,
) {
  /**
   * Internal, so these members are visible only within this module.
   */
  internal companion object {
    /**
     * Both sets are empty and there is no timestamp, so as a data class it equals any instance
     * with those values.
     */
    val EMPTY = UserContentIds(saved = setOf(), following = setOf(), fetchTimestamp = null)

    // The serializers of saved and following, which UserContentIdsSerializer reads by element index.
    val serializers: Array<KSerializer<Set<String>>> = arrayOf(SetSerializer(String.serializer()), SetSerializer(String.serializer()))
  }
}
