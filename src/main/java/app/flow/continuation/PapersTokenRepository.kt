/*
 * Fetches a papers token through a cache under the key "getPapersToken". fetchPapersToken checks
 * connectivity first, then gives getCachedValue a loader that builds the token URL and calls
 * requestPapersToken. The loader wraps the outcome in a CacheEntry: a token carries its lifetime,
 * and a failure carries none.
 */
package app.flow.continuation

import app.cache.BoundedCache
import app.cache.CacheEntry
import app.config.ApiConfig
import app.common.FeedErrorException as Failure
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import dto2.PapersTokenResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class PapersTokenRepository(
	dispatchers: AppDispatchers,
	connectionStatusProvider: NetworkChecker,
	private val apiConfig: ApiConfig,
	private val httpClient: HttpClient,
	val requestExecutor: BoundedCache,
) : RepositoryBase(dispatchers, connectionStatusProvider) {
	/**
	 * Any exception from the request or from decoding the body is caught by runCatching and
	 * returned as a failed Result instead of being thrown.
	 */
	private suspend fun requestPapersToken(url: String): Result<PapersTokenResponse> {
		return runCatching {
			httpClient.get(url) {
				headers { }
			}.body<PapersTokenResponse>()
		}
	}

	suspend fun fetchPapersToken(): Result<Any?> {
		if (!connectionStatusProvider.checkConnection()) {
			return Result.failure(Failure("connectivity_error"))
		}
		return requestExecutor.getCachedValue({
			val baseUrl = apiConfig.baseUrl
			val path = apiConfig.apiPath()
			val papersTokenUrl = "$baseUrl$path/richie-token"
			val tokenResult = requestPapersToken(papersTokenUrl)
			val failure = tokenResult.exceptionOrNull()
			if (failure != null) {
				return@getCachedValue CacheEntry(onFailure(failure), null)
			}
			val papersToken = tokenResult.getOrThrow()
			val token = papersToken.papersToken
			// The server gives the lifetime in seconds, so for example 3600 becomes a one-hour
			// Duration stored with the token.
			val expiresIn = papersToken.tokenDurationSeconds.toDuration(DurationUnit.SECONDS)
			return@getCachedValue CacheEntry(Result.success(token), expiresIn)
		}, "getPapersToken")
	}
}
