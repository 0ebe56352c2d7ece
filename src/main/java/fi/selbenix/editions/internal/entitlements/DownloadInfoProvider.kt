/*
 * Fetches the download information for one edition over HTTP and maps the response status to a
 * DownloadInfo or a DownloadInfoException. Free editions go straight to the request; other
 * editions first ask the TokenProvider for a JWT. The request Single is wrapped so that expired,
 * missing or insufficient entitlements trigger one token refresh with a matching RequestReason and
 * one repeat of the request. That repeat runs with the retry flag set to false, which caps the
 * chain at two requests. The comma-joined variant list built at construction is sent with every
 * request.
 */
package fi.selbenix.editions.internal.entitlements

import android.net.Uri

import fi.selbenix.common.Log
import fi.selbenix.common.extensions.token
import fi.selbenix.common.interfaces.AppdataNetworking
import fi.selbenix.common.rx.onErrorIfNotDisposed
import fi.selbenix.common.rx.onSuccessIfNotDisposed
import fi.selbenix.common.shared.TokenProvider
import fi.selbenix.common.urldownload.URLDownload
import fi.selbenix.editions.DownloadInfoException
import fi.selbenix.rxjava.Single

import java.net.URL
import java.util.UUID

internal class DownloadInfoProvider(
    private val url: URL,
    private val appdataNetworking: AppdataNetworking,
    private val tokenProvider: TokenProvider,
    variants: Array<String>
) : EditionsDownloadInfoProvider {
    /**
     * Joined once with commas, so ["a", "b"] becomes "a,b", and sent as the accepted_variants
     * query parameter.
     */
    private val variants: String

    init {
        this.variants = variants.joinToString(",")
    }

    override fun downloadInfo(guid: String, isAvailableFree: Boolean): Single<DownloadInfo> {
        return if (isAvailableFree) {
            // Naming jwt selects the overload that takes a JWT, so free editions are first
            // requested without a token; a 400 without an Authorization header then maps to
            // NoToken and triggers one token fetch.
            fetchDownloadInfoWithJwt(guid, jwt = null, retryOnFailure = true)
        } else {
            // A guid that is not a UUID is logged and passed on as null inside the request reason,
            // instead of failing the call.
            val guidUUID = try {
                UUID.fromString(guid)
            } catch (throwable: Throwable) {
                Log.warn(throwable)
                null
            }
            fetchDownloadInfoWithJwt(
                guid,
                requestReason = TokenProvider.RequestReason.NoToken(guidUUID),
                retryOnFailure = true
            )
        }
    }

    private fun fetchDownloadInfoWithJwt(
        guid: String,
        requestReason: TokenProvider.RequestReason?,
        retryOnFailure: Boolean
    ): Single<DownloadInfo> {
        // The first component of the token result is taken as the JWT. A null JWT ends the chain
        // with NoToken, and the retry handling of this attempt does not catch that error.
        return tokenProvider.token(requestReason, TokenProvider.TokenRequestTrigger.EDITION_DOWNLOAD)
            .flatMap { (jwt) ->
                if (jwt != null) {
                    fetchDownloadInfoWithJwt(
                        guid,
                        jwt,
                        retryOnFailure
                    )
                } else {
                    Single.error(DownloadInfoException.NoToken)
                }
            }
    }

    private fun fetchDownloadInfoWithJwt(
        guid: String,
        jwt: String?,
        retryOnFailure: Boolean
    ): Single<DownloadInfo> {
        // Each retryable error picks its own RequestReason for the token refresh. For example, a
        // 401 maps to EntitlementsExpired, requests a token with NoAccess and repeats once; a
        // second 401 then reaches the caller as EntitlementsExpired. Other errors, such as Network
        // or InvalidEntitlements, pass through unchanged.
        return downloadInfo(guid, jwt)
            .onErrorResumeNext { throwable ->
                when (throwable) {
                    is DownloadInfoException.EntitlementsExpired ->
                        retryIfPossible(
                            retryOnFailure,
                            guid,
                            throwable,
                            TokenProvider.RequestReason.NoAccess
                        )
                    is DownloadInfoException.NoEntitlements -> {
                        val guidUUID = try {
                            UUID.fromString(guid)
                        } catch (e: Throwable) {
                            Log.warn(e)
                            null
                        }
                        retryIfPossible(
                            retryOnFailure,
                            guid,
                            throwable,
                            TokenProvider.RequestReason.NoEntitlements(guidUUID)
                        )
                    }
                    is DownloadInfoException.NoToken ->
                        retryIfPossible(
                            retryOnFailure,
                            guid,
                            throwable,
                            TokenProvider.RequestReason.NoToken()
                        )
                    else -> Single.error(throwable)
                }
            }
    }

    private fun downloadInfo(
        guid: String,
        jwt: String? = null
    ): Single<DownloadInfo> {
        // The request is built and queued only when the Single is subscribed. For example, base
        // .../editions with guid abc yields .../editions/abc.json plus the accepted_variants
        // query.
        return Single.create<DownloadInfo> { emitter ->
            val url = URL(
                Uri.parse(url.toString())
                    .buildUpon()
                    .appendPath("$guid.json")
                    .appendQueryParameter(
                        "accepted_variants",
                        variants
                    )
                    .build().toString()
            )

            val request = appdataNetworking.downloadToMemory(url)

            if (jwt != null) {
                request.setBearerToken(jwt)
            }

            request.setListener(object : URLDownload.Listener() {
                override fun onCompletion(
                    download: URLDownload,
                    success: Boolean,
                    error: Exception?
                ) {
                    // This is checked before the status code, so a missing body reports Network
                    // whatever status was received.
                    val response = download.responseAsUTF8String

                    if (response == null) {
                        // Network error
                        emitter.onErrorIfNotDisposed(DownloadInfoException.Network)
                        return
                    }

                    // Integer division sends every status from 200 to 299 into the success branch.
                    if (download.httpStatusCode / 100 == 2) {
                        when (val result = DownloadInfoParser.parse(response)) {
                            is DownloadInfoParser.Result.Ok ->
                                emitter.onSuccessIfNotDisposed(result.downloadInfo)
                            is DownloadInfoParser.Result.ParsingFailed ->
                                emitter.onErrorIfNotDisposed(DownloadInfoException.Unknown)
                            is DownloadInfoParser.Result.InvalidEntitlement ->
                                emitter.onErrorIfNotDisposed(
                                    DownloadInfoException.InvalidEntitlements
                                )
                        }
                    } else if (download.httpStatusCode == 401) {
                        emitter.onErrorIfNotDisposed(DownloadInfoException.EntitlementsExpired)
                    } else if (download.httpStatusCode == 403) {
                        emitter.onErrorIfNotDisposed(DownloadInfoException.NoEntitlements)
                    } else if (download.httpStatusCode == 400 &&
                        request.getRequestHeader("Authorization") == null
                    ) {
                        // Bad request without a bearer token: a token is needed
                        emitter.onErrorIfNotDisposed(DownloadInfoException.NoToken)
                    } else {
                        emitter.onErrorIfNotDisposed(DownloadInfoException.Unknown)
                    }
                }
            })

            appdataNetworking.queueDownload(request, true)
        }
    }

    private fun retryIfPossible(
        retryOnFailure: Boolean,
        guid: String,
        throwable: Throwable,
        requestReason: TokenProvider.RequestReason
    ): Single<DownloadInfo> {
        return if (retryOnFailure) {
            // Passing false makes the repeated attempt return its error directly instead of
            // retrying again.
            fetchDownloadInfoWithJwt(guid, requestReason, false)
        } else {
            Single.error(throwable)
        }
    }
}
