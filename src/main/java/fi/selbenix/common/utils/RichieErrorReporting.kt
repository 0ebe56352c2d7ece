package fi.selbenix.common.utils

import fi.selbenix.common.Log

/**
 * The library's error reports. No reporting service is part of this program: a report is written to
 * the log with the breadcrumbs gathered since the last one.
 */
object RichieErrorReporting {
    private const val MAX_BREADCRUMBS = 50
    private val breadcrumbs = ArrayDeque<String>()

    @JvmStatic @Synchronized
    fun addBreadcrumb(message: String) {
        if (breadcrumbs.size == MAX_BREADCRUMBS) breadcrumbs.removeFirst()
        breadcrumbs.addLast(message)
    }

    @JvmStatic fun logMessage(message: String) = addBreadcrumb(message)

    @JvmStatic fun sendErrorReport(error: Throwable) = report(error.toString(), error)

    @JvmStatic @JvmOverloads
    fun sendErrorReport(title: String, description: String? = null, extra: Map<String, Any?>? = null) =
        report(listOfNotNull(title, description, extra?.toString()).joinToString(" - "), null)

    @Synchronized
    private fun report(text: String, error: Throwable?) {
        Log.error("Error report: $text; breadcrumbs: $breadcrumbs", error)
        breadcrumbs.clear()
    }
}
