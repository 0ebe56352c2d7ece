package app.http

import io.ktor.client.engine.okhttp.OkHttp

/** The settings of a separate HTTP client: [enabled] makes a response that isn't 2xx fail the call. */
class HttpClientBuilder {
    var enabled: Boolean = false
}

/** A ktor client on the OkHttp engine, built from [builder]. */
fun HttpClient(builder: HttpClientBuilder): io.ktor.client.HttpClient =
    io.ktor.client.HttpClient(OkHttp) { expectSuccess = builder.enabled }
