/*
 * Holds a failed feed load's optional message and which kind of load was running.
 */
package app.feed

data class FeedLoadError(
  val message: String?,
  val wasLoadingFirstPage: Boolean,
  val wasRefreshing: Boolean,
)
