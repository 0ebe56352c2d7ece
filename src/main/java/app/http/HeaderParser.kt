package app.http

import logging.LogTag

/** Helpers the app's code calls under this name; only the event log the analytics tracker writes. */
object HeaderParser {
    /** Writes one analytics event and its parameters to the log under [tag]. */
    fun logEvent(tag: String, name: String, params: Map<String, String>) {
        LogTag.log(tag, "$name $params")
    }
}
