/*
 * A user-facing message whose action label and click callback are each optional.
 */
package feed.model

import ads.compose.TextResource

data class UserMessage(
  val id: Long,
  val message: TextResource,
  val action: TextResource?,
  val onActionClick: (() -> Unit)?,
)
