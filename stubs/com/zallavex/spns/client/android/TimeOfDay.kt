/*
 * The SPNS push SDK's time of day (TimeOfDay), not in the sources: an hour and minute, kept as the
 * minute of the day (0-1439), as the quiet time stores it.
 */
package com.zallavex.spns.client.android

import java.util.Calendar

data class TimeOfDay(private val minute: Int) {
    constructor(calendar: Calendar) : this(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))

    fun minuteOfDay(): Int = minute

    override fun toString(): String = String.format("%02d:%02d", minute / 60, minute % 60)
}
