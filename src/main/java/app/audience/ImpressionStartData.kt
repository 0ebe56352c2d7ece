/*
 * Records when an impression started, its optional test group data, and a mutable clicked flag.
 */
package app.audience

import kotlinx.datetime.Instant

data class ImpressionStartData(val start: Instant, val testGroupData: String?, var wasClicked: Boolean = false)
