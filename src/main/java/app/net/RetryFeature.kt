/*
 * Copies an HttpRetryBuilder's retry predicates, delay and pause functions, retry limit and
 * request modifier into read-only fields at construction, so later changes to the builder do not
 * reach it.
 */
package app.net

import app.http.request.RequestBuilder
import app.http.request.RequestBuilder2
import app.http.response.HttpResponse
import app.http2.AttributeKey
import app.util3.LoggingKeyStorage

public class RetryFeature internal constructor(config: HttpRetryBuilder) {
	internal val shouldRetry: (CallBase, RequestBuilder2, HttpResponse) -> Boolean = config.shouldRetry

	internal val shouldRetryOnException: (CallBase, RequestBuilder, Throwable) -> Boolean =
		config.shouldRetryOnException

	/**
	 * Takes the retry context and the retry count, and returns the wait in milliseconds.
	 */
	internal val delayMillis: (RetryContext, Int) -> Long = config.retryDelay

	internal val onRetry: suspend (Long) -> Unit = config.retryState

	internal val maxRetries: Int = config.retryCount

	internal val jitter: (ModifyRequestContext, RequestBuilder) -> Unit = config.modifyRequest

	public companion object {
		internal val defaultConfig: RetryInterceptor = RetryInterceptor(6)

		public val featureKey: AttributeKey<RetryFeature> = AttributeKey("RetryFeature")

		internal val logger: LoggingKeyStorage = LoggingKeyStorage(15)
	}
}
