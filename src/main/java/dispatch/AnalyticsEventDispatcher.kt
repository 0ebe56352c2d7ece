package dispatch

import facsimile.FacsimileError
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LogTag

/** Sends the audio logger's event urls (a GET each, on [scope]) and logs its errors. */
class AnalyticsEventDispatcher(
    private val httpClient: HttpClient,
    private val scope: CoroutineScope,
) {
    fun sendAnalyticEvents(urls: List<String>) {
        for (url in urls) {
            scope.launch {
                runCatching { httpClient.get(url) }.onFailure { error(FacsimileError("Failed to send event", it)) }
            }
        }
    }

    fun error(error: FacsimileError) {
        LogTag.e("AudioLogger", error.message ?: "", error.cause)
    }
}
