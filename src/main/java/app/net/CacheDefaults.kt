package app.net

import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours

/** How long the HTTP cache may serve a stored response past its expiry. */
object CacheDefaults {
    val maxStaleDuration = 7.days

    /** How long stored content counts as fresh (an hour: no file of the app gives the value). */
    val maxAge = 1.hours
}
