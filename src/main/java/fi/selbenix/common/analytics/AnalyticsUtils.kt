package fi.selbenix.common.analytics

import fi.selbenix.common.Orientation

/** Values the reader's analytics events carry. */
object AnalyticsUtils {
    /** "portrait", "landscape", or "unknown" for a null or invalid orientation. */
    @JvmStatic
    fun getAnalyticsOrientation(orientation: Orientation?): String = when (orientation) {
        Orientation.PORTRAIT -> "portrait"
        Orientation.LANDSCAPE -> "landscape"
        else -> "unknown"
    }
}
