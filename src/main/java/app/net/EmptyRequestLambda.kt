package app.net

import app.http.request.RequestBuilder

/**
 * Request modifier that leaves the request unchanged.
 */
internal object EmptyRequestLambda : (ModifyRequestContext, RequestBuilder) -> Unit {

	/**
	 * Does nothing, so the request builder is left exactly as given.
	 */
	override fun invoke(context: ModifyRequestContext, request: RequestBuilder) = Unit
}
