/*
 * Pairs a decoded response body with its HTTP headers.
 */
package app.net.response

import io.ktor.http.Headers

data class RemoteResponseHolder<T>(
    val body: T,
    val headers: Headers,
)
