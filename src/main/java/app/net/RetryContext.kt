package app.net

import app.http.request.RequestBuilder
import app.http.response.HttpResponse

/**
 * Passed to retry delay functions; holds the response of the failed attempt, if there was one.
 */
public class RetryContext internal constructor(
	request: RequestBuilder,
	public val response: HttpResponse?
)
