/*
 * Wraps one Ktor HttpClient so the app can read content feeds and change followed and saved items
 * on a remote API. Each method picks a URL, either passed in by the caller or built from
 * ApiConfig, sends one request, and decodes the body into the DTO type it returns. It then pairs
 * that body with the response headers in a RemoteResponseHolder. Every call runs inside
 * runCatching, so a network or decoding exception comes back as Result.failure instead of being
 * thrown. Methods that take forceRefresh choose between bypassing the cache and accepting stale
 * cached copies; nothing is stored between calls.
 */
package app.net.response

import android.net.Uri
import app.config.ApiConfig
import app.net.CacheDefaults
import dto2.EditionResponse
import dto2.EditionsFeedResponse
import dto2.FacsimileFeedResponse
import dto2.FeedResponse
import dto2.FindResponse
import dto2.ListItemsResponse
import dto2.PapersResponse
import dto2.RoutesResponse
import dto2.SearchResponse
import dto2.UserContentDto
import dto2.WidgetNewsFeedResponse
import dto2.WidgetSectionsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.put
import io.ktor.http.HttpHeaders
import kotlin.time.DurationUnit

/**
 * Holds no mutable state. Concurrent calls share only the injected client and config.
 */
class ApiClient(
    private val apiConfig: ApiConfig,
    private val httpClient: HttpClient,
) {

    /**
     * Sends a PUT to apiUrl()/followed/{id}. The id is appended as given, with no encoding, so it
     * must already be safe as a path segment.
     */
    suspend fun addFollowed(id: String): Result<RemoteResponseHolder<Unit>> {
        return runCatching {
            val response = httpClient.put(apiConfig.apiUrl() + "/followed/" + id)
            // Reads the body as Unit so that any failure while receiving it still lands in
            // runCatching. Only the headers reach the caller.
            response.body<Unit>()
            RemoteResponseHolder(Unit, response.headers)
        }
    }

    /**
     * The url comes from the caller as a complete address; ApiConfig is not consulted.
     */
    suspend fun getEdition(
        url: String,
        forceRefresh: Boolean,
    ): Result<RemoteResponseHolder<EditionResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        // With forceRefresh set, no-cache asks caches to revalidate with the
                        // server rather than serve a stored copy.
                        if (forceRefresh) {
                            append(HttpHeaders.CacheControl, "no-cache")
                        } else {
                            // Otherwise the request accepts a cached response that is stale by up
                            // to maxStaleDuration. For example, 2 hours becomes "max-stale=7200".
                            // toLong truncates fractional seconds, so 90.5 s sends 90.
                            append(
                                HttpHeaders.CacheControl,
                                "max-stale=" + CacheDefaults.maxStaleDuration.toLong(DurationUnit.SECONDS),
                            )
                        }
                    }
                }
            // Decoding happens here, so a body that does not match EditionResponse fails the
            // Result after the request itself succeeded.
            RemoteResponseHolder(response.body<EditionResponse>(), response.headers)
        }
    }

    /**
     * Same cache choice and wrapping as getEdition; only the decoded type differs.
     */
    suspend fun getEditionsFeed(
        url: String,
        forceRefresh: Boolean,
    ): Result<RemoteResponseHolder<EditionsFeedResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        if (forceRefresh) {
                            append(HttpHeaders.CacheControl, "no-cache")
                        } else {
                            append(
                                HttpHeaders.CacheControl,
                                "max-stale=" + CacheDefaults.maxStaleDuration.toLong(DurationUnit.SECONDS),
                            )
                        }
                    }
                }
            RemoteResponseHolder(response.body<EditionsFeedResponse>(), response.headers)
        }
    }

    /**
     * Same cache choice and wrapping as getEdition, decoded as FacsimileFeedResponse.
     */
    suspend fun getFacsimileFeed(
        url: String,
        forceRefresh: Boolean,
    ): Result<RemoteResponseHolder<FacsimileFeedResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        if (forceRefresh) {
                            append(HttpHeaders.CacheControl, "no-cache")
                        } else {
                            append(
                                HttpHeaders.CacheControl,
                                "max-stale=" + CacheDefaults.maxStaleDuration.toLong(DurationUnit.SECONDS),
                            )
                        }
                    }
                }
            RemoteResponseHolder(response.body<FacsimileFeedResponse>(), response.headers)
        }
    }

    suspend fun getFind(): Result<RemoteResponseHolder<FindResponse>> {
        return runCatching {
            // Built from host() plus apiPath() rather than apiUrl(). No Cache-Control header is
            // added, so caching follows the client's defaults.
            val response = httpClient.get(apiConfig.host() + apiConfig.apiPath() + "/findView")
            RemoteResponseHolder(response.body<FindResponse>(), response.headers)
        }
    }

    /**
     * Same forceRefresh handling as the other caller-URL feeds.
     */
    suspend fun getFeed(
        url: String,
        forceRefresh: Boolean,
    ): Result<RemoteResponseHolder<FeedResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        if (forceRefresh) {
                            append(HttpHeaders.CacheControl, "no-cache")
                        } else {
                            append(
                                HttpHeaders.CacheControl,
                                "max-stale=" + CacheDefaults.maxStaleDuration.toLong(DurationUnit.SECONDS),
                            )
                        }
                    }
                }
            RemoteResponseHolder(response.body<FeedResponse>(), response.headers)
        }
    }

    /**
     * Same forceRefresh handling, decoded as PapersResponse.
     */
    suspend fun getPapers(
        url: String,
        forceRefresh: Boolean,
    ): Result<RemoteResponseHolder<PapersResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        if (forceRefresh) {
                            append(HttpHeaders.CacheControl, "no-cache")
                        } else {
                            append(
                                HttpHeaders.CacheControl,
                                "max-stale=" + CacheDefaults.maxStaleDuration.toLong(DurationUnit.SECONDS),
                            )
                        }
                    }
                }
            RemoteResponseHolder(response.body<PapersResponse>(), response.headers)
        }
    }

    suspend fun getRoutes(): Result<RemoteResponseHolder<RoutesResponse>> {
        return runCatching {
            // Like getFind, this uses host() plus apiPath() and adds no cache header.
            val response = httpClient.get(apiConfig.host() + apiConfig.apiPath() + "/routes")
            RemoteResponseHolder(response.body<RoutesResponse>(), response.headers)
        }
    }

    suspend fun getUserContent(): Result<RemoteResponseHolder<UserContentDto>> {
        return runCatching {
            // Sends a GET to the apiUrl() root itself. The mutation methods below address
            // sub-paths of the same base.
            val response = httpClient.get(apiConfig.apiUrl())
            RemoteResponseHolder(response.body<UserContentDto>(), response.headers)
        }
    }

    /**
     * Takes no forceRefresh flag. The request always sends no-cache, so a cached copy is never
     * accepted without revalidation.
     */
    suspend fun getWidgetNewsFeed(
        url: String,
    ): Result<RemoteResponseHolder<WidgetNewsFeedResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        append(HttpHeaders.CacheControl, "no-cache")
                    }
                }
            RemoteResponseHolder(response.body<WidgetNewsFeedResponse>(), response.headers)
        }
    }

    suspend fun getNodeWidget(): Result<RemoteResponseHolder<WidgetSectionsResponse>> {
        return runCatching {
            // Same URL pattern and default caching as getFind and getRoutes.
            val response = httpClient.get(apiConfig.host() + apiConfig.apiPath() + "/nodeWidget")
            RemoteResponseHolder(response.body<WidgetSectionsResponse>(), response.headers)
        }
    }

    /**
     * Same cache choice as getEdition, decoded as ListItemsResponse.
     */
    suspend fun getListItems(
        url: String,
        forceRefresh: Boolean,
    ): Result<RemoteResponseHolder<ListItemsResponse>> {
        return runCatching {
            val response =
                httpClient.get(url) {
                    headers {
                        if (forceRefresh) {
                            append(HttpHeaders.CacheControl, "no-cache")
                        } else {
                            append(
                                HttpHeaders.CacheControl,
                                "max-stale=" + CacheDefaults.maxStaleDuration.toLong(DurationUnit.SECONDS),
                            )
                        }
                    }
                }
            RemoteResponseHolder(response.body<ListItemsResponse>(), response.headers)
        }
    }

    suspend fun removeSaved(
        id: String,
    ): Result<RemoteResponseHolder<Unit>> {
        return runCatching {
            // Sends a DELETE to apiUrl()/saved/{id}, the counterpart of the PUT in addSaved on the
            // same path.
            val response = httpClient.delete(apiConfig.apiUrl() + "/saved/" + id)
            response.body<Unit>()
            RemoteResponseHolder(Unit, response.headers)
        }
    }

    suspend fun addSaved(
        id: String,
    ): Result<RemoteResponseHolder<Unit>> {
        return runCatching {
            // Sends a PUT to the same saved path that removeSaved deletes, with the id unencoded.
            val response = httpClient.put(apiConfig.apiUrl() + "/saved/" + id)
            response.body<Unit>()
            RemoteResponseHolder(Unit, response.headers)
        }
    }

    suspend fun search(
        query: String,
        filters: List<String>,
        url: String?,
    ): Result<RemoteResponseHolder<SearchResponse>> {
        return runCatching {
            // Only the term is percent-encoded. For example, "a b" becomes "a%20b".
            val encodedQuery = Uri.encode(query)
            // A given url (e.g. the next page) is used as is instead of building the search query.
            val nextUrl =
                url ?: (
                    apiConfig.host() +
                        apiConfig.apiPath() +
                        "/search" +
                        "?term=" +
                        encodedQuery +
                        filters.joinToString("&", prefix = "&") { it }
                    )
            val response =
                httpClient.get(nextUrl) {
                    headers {
                        append(HttpHeaders.CacheControl, "no-cache")
                    }
                }
            RemoteResponseHolder(response.body<SearchResponse>(), response.headers)
        }
    }

    suspend fun removeFollowed(id: String): Result<RemoteResponseHolder<Unit>> {
        return runCatching {
            // Sends a DELETE to apiUrl()/followed/{id}, the counterpart of addFollowed.
            val response = httpClient.delete(apiConfig.apiUrl() + "/followed/" + id)
            response.body<Unit>()
            RemoteResponseHolder(Unit, response.headers)
        }
    }

    // The user-content repository (app.flow.continuation.ConsentRepository) calls these four by
    // other names: follow, save, unsave and unfollow, as UserContentManager reaches them.
    suspend fun fetchMessage(id: String) = addFollowed(id)
    /**
     * Delegates straight to addSaved, so it sends a PUT to the saved path and returns that Result
     * unchanged.
     */
    suspend fun fetchMessages(id: String) = addSaved(id)
    /**
     * Delegates to removeSaved, which sends a DELETE on the saved path.
     */
    suspend fun fetchCampaign(id: String) = removeSaved(id)
    /**
     * Delegates to removeFollowed, which sends a DELETE on the followed path.
     */
    suspend fun fetchConsentStatus(id: String) = removeFollowed(id)
}
