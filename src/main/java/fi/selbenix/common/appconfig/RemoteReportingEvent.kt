/*
 * Carries a report's service, message and optional context for rule matching.
 */
package fi.selbenix.common.appconfig

data class RemoteReportingEvent(
    val service: String,
    val message: String,
    val context: Any?,
)
