/*
 * Holds an other-view start event together with its start time.
 */
package app.audience

import datetime.DateTime
import eventrelay.model.OtherViewStart

data class OtherView(
    val data: OtherViewStart,
    val startTime: DateTime,
)
