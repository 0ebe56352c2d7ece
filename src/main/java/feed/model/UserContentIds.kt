package feed.model

import kotlinx.serialization.Serializable

/**
 * UserContentIds with no saved or following ids and no fetch timestamp.
 */
@Serializable
public data class UserContentIds(
  val saved: Set<String>,
  val following: Set<String>,
  val fetchTimestamp: Long? = null,
) {
  internal companion object {
    val EMPTY = UserContentIds(saved = setOf(), following = setOf(), fetchTimestamp = null)
  }
}
