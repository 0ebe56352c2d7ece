/*
 * Pairs an ad click with how long the following page visit lasted.
 */
package app.audience

import app.article4.AdClickEvent
import java.time.Duration

data class MeasuredAdPageVisit(
    val click: AdClickEvent,
    val duration: Duration,
)
