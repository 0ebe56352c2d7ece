/*
 * Pairs an interaction event with its CDP segments, which may be null.
 */
package app.audience

import events.EventSource

data class ScreenContext(
    val interaction: EventSource,
    val cdpSegments: List<String>?,
)
