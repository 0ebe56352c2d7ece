/*
 * Decides whether to accept a remote reporting event. Each config is asked in turn for an action,
 * and the first non-null action wins.
 */
package fi.selbenix.common.appconfig

fun shouldAcceptRemoteReportingEvent(configs: Collection<RemoteReporting>, service: String, message: String, context: Any?): Boolean {
    return shouldAcceptRemoteReportingEvent(configs, RemoteReportingEvent(service, message, context))
}

fun shouldAcceptRemoteReportingEvent(configs: Collection<RemoteReporting>, event: RemoteReportingEvent): Boolean {
    val action = configs.firstNotNullOfOrNull { it.action(event) }
    if (action == null) {
        return true // By default, always enabled unless rules say otherwise
    } else {
        // Disable, or any other non-Enable action, rejects the event.
        return action is RemoteReporting.Action.Enable
    }
}
