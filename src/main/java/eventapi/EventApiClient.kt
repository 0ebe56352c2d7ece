/*
 * Sends each kind of event relay payload as a JSON POST to one of five configured URLs. Every
 * method hands its body and the body's static type to postRequest. postRequest builds the request,
 * executes it with the shared HttpClient and returns the outcome as a Result. The interface
 * methods drop that Result, so a failed send is only logged. Some URLs serve several methods:
 * eventsUrl takes postEvent, sendViewEnd and sendEvent, and viewUrl takes postEventBatch and
 * sendViewStart.
 */
package eventapi

import eventrelay.model.OtherViewEnd
import eventrelay.model.OtherViewStart
import eventrelay.model.ViewEvent
import kotlinx.serialization.json.JsonObject
import eventrelay.model.ImpressionBatch
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import timber.log.Timber
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.typeInfo

class EventApiClient(
    private val httpClient: HttpClient,
    private val impressionsUrl: String,
    private val userUrl: String,
    private val sessionUrl: String,
    private val viewUrl: String,
    private val eventsUrl: String,
) : EventRelayApi {
    override suspend fun postEvent(events: ImpressionBatch) {
        postRequest(eventsUrl, events, typeInfo<ImpressionBatch>())
    }

    override suspend fun enqueueImpression(event: ImpressionBatch) {
        postRequest(impressionsUrl, event, typeInfo<ImpressionBatch>())
    }

    override suspend fun postSession(session: OtherViewEnd) {
        postRequest(sessionUrl, session, typeInfo<OtherViewEnd>())
    }

    override suspend fun postEventBatch(events: ImpressionBatch) {
        postRequest(viewUrl, events, typeInfo<ImpressionBatch>())
    }

    override suspend fun postUser(user: OtherViewStart) {
        postRequest(userUrl, user, typeInfo<OtherViewStart>())
    }

    /** An asset view's start payload goes to the asset view start endpoint. */
    suspend fun sendViewStart(payload: JsonObject) {
        // Posts to viewUrl, the same URL postEventBatch uses.
        postRequest(viewUrl, payload, typeInfo<JsonObject>())
    }

    /** An asset view's end payload goes to the asset view end endpoint, as its events do. */
    suspend fun sendViewEnd(payload: JsonObject) {
        // Posts to eventsUrl, the same URL postEvent and sendEvent use.
        postRequest(eventsUrl, payload, typeInfo<JsonObject>())
    }

    suspend fun sendEvent(event: ViewEvent) {
        postRequest(eventsUrl, event, typeInfo<ViewEvent>())
    }

    /**
     * runCatching catches any exception from building or executing the request and returns it as a
     * failure instead of throwing it. On both failure and success, the URL and the full body are
     * written to the debug log.
     */
    suspend fun postRequest(url: String, body: Any?, bodyType: TypeInfo): Result<HttpResponse> {
        return runCatching {
            HttpStatement(
                HttpRequestBuilder().apply {
                    url(url)
                    contentType(ContentType.Application.Json)
                    // Passing the TypeInfo lets the client serialize by the declared type, such as
                    // ImpressionBatch, rather than by the body's runtime class.
                    setBody(body, bodyType)
                    method = HttpMethod.Post
                },
                httpClient,
            )
                .execute()
        }
            .onFailure { e -> Timber.d("%s", "POST $url failed $e \n$body") }
            .onSuccess { response ->
                Timber.d("%s", "POST $url successful ${response.status} \n$body")
            }
    }
}
