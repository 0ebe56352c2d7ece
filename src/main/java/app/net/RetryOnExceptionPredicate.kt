package app.net

import app.http.request.RequestBuilder
import app.net.errors.ConnectFailure
import app.net.errors.TimeoutFailure
import app.net.util.retryPredicate
import java.util.concurrent.CancellationException

/**
 * Retries timeout failures only when [inlineRetryPredicate] is set, and any other failure unless it is a cancellation.
 */
internal class RetryOnExceptionPredicate(private val inlineRetryPredicate: Boolean) :
	(CallBase, RequestBuilder, Throwable) -> Boolean {

	override fun invoke(call: CallBase, request: RequestBuilder, cause: Throwable): Boolean {
		val throwable: Throwable = (cause)

		// The kind is taken from retryPredicate()'s result, but the cancellation check below uses
		// the original throwable.
		return when (throwable.retryPredicate()) {
			is PluginException,
			is ConnectFailure,
			is TimeoutFailure,
			-> inlineRetryPredicate

			else -> throwable !is CancellationException
		}
	}
}
