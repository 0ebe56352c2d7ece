package app.net.response

import app.http.HeadersMarker

/**
 * Pairs a response body, which may be null, with its headers.
 */
data class RemoteResponseHolder(
    val body: Any?,
    val headers: HeadersMarker,
)
