package app.net

import app.http.request.RequestBuilder2
import app.http.response.HttpResponse

/**
 * Retries when the response carries a 5xx status code.
 */
internal object ServerErrorRetryPredicate :
	(CallBase, RequestBuilder2, HttpResponse) -> Boolean {

	override fun invoke(call: CallBase, request: RequestBuilder2, response: HttpResponse): Boolean {
		val statusCode = response.status.value
		// Only 500–599 retries, so 4xx client errors and 3xx redirects give false.
		return statusCode in 500..599
	}
}
