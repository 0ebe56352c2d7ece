/*
 * Carries an asset view's start time, instance id, optional source impression and test-group data.
 */
package app.audience

import kotlinx.datetime.Instant
import eventrelay.model.ImpressionElement

public data class AssetViewStartData(
  val start: Instant,
  val viewInstanceId: String,
  val fromImpression: ImpressionElement?,
  val testGroupData: String?,
)
