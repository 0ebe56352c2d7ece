package app.time

import java.time.Duration
import java.time.Instant

/** The system clock as the trackers read it (IdentityManager, AudienceClickHandler). */
object Clock {
    /** This clock, as the migrations name it (LocationRationaleMigration). */
    val SYSTEM: Clock get() = this
    fun now(): DateTime = DateTime(Instant.now())
}

/** A point in time read from [Clock]. */
class DateTime(val instant: Instant) {
    fun durationSince(earlier: DateTime): Duration = Duration.between(earlier.instant, instant)
    fun timeMillis(): Long = instant.toEpochMilli()
}
