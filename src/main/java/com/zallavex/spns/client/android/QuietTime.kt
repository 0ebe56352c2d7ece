package com.zallavex.spns.client.android

/**
 * Definition of the quiet time period in the device.
 *
 * @param start The start of the quiet time.
 * @param end The end of the quiet time.
 */
class QuietTime(
        /**
         * The start of the quiet time.
         */
        @JvmField
        val start: TimeOfDay,

        /**
         * The end of the quiet time.
         */
        @JvmField
        val end: TimeOfDay) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuietTime) return false

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        // Start contributes times 31. For example 22:00 to 06:00 gives 1320 * 31 + 360 = 41280.
        var result = start.minuteOfDay() * 31
        result += end.minuteOfDay()
        return result
    }

    override fun toString(): String {
        return "SPNSQuietTime(start=$start, end=$end)"
    }

}
