package fi.selbenix.common

/** The wall clock, in milliseconds since the epoch. */
open class NormalClock {
    open fun currentTimeMillis(): Long = System.currentTimeMillis()
}
