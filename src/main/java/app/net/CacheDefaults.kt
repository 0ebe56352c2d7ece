package app.net

import kotlin.time.Duration.Companion.days

/** How long the HTTP cache may serve a stored response past its expiry. */
object CacheDefaults {
    val maxStaleDuration = 7.days
}
