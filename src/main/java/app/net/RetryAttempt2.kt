/*
 * Describes one retry attempt with its request, its retry count and the response, if any.
 */
package app.net

import app.http.request.RequestBuilder
import app.http.response.HttpResponse

internal class RetryAttempt2 internal constructor(
	public val request: RequestBuilder,
	public val retryCount: Int,
	public val response: HttpResponse?,
	cause: Throwable?,
)
