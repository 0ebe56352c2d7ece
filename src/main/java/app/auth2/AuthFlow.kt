/*
 * Runs an OpenID Connect sign-in through AppAuth. buildAuthIntent prepares an authorization
 * request carrying state, nonce and a PKCE verifier, and wraps the browser or custom-tab intent in
 * a start intent for AuthorizationManagementActivity. handleAuthCode takes the authorization
 * response and runs exchangeCodeForToken on the IO dispatcher. It passes the tokens to the session
 * manager and reports success, or an ErrorType, on the main dispatcher. The start methods and
 * logout share mutable state: onSuccess, onFailure, cancelled and exchangeJob. Each of them first
 * cancels any running exchange and then resets that state, so one instance serves successive flows
 * one at a time.
 */
package app.auth2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import app.activity.lifecycle.LoggingExceptionHandler
import app.config.ApiConfig
import app.config.AppVariant
import app.connectivity.AppDispatchers
import consent.ConsentManager
import fi.fenravo.ink.R
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.CodeVerifierUtil
import net.openid.appauth.Preconditions
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.internal.Logger
import session2.SessionManager2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Callers begin a flow with startFlow, startAuthorization, login or logout. Each of these
 * overwrites both callbacks and clears cancelled before it launches its action.
 */
class AuthFlow(
    val context: Context,
    @JvmField val config: ApiConfig,
    variant: AppVariant,
    val sessionManager: SessionManager2,
    val scope: CoroutineScope,
    val toolbarColor: Int,
    val darkMode: Boolean,
    val consentsProvider: ConsentManager,
    val coroutinesDispatcherProvider: AppDispatchers
) {

    /**
     * Replaced by every start call. The no-op default covers any use before a flow has started.
     */
    @JvmField var onSuccess: () -> Unit = {}
    @JvmField var onFailure: (ErrorType) -> Unit = {}

    @JvmField var browserConnection: ActivityResultLauncher<Intent>? = null
    /**
     * Set only by handleAuthCode. The start methods and logout cancel it, so an exchange still
     * running from an earlier flow stops, and handleAuthCode then reports nothing for it.
     */
    @JvmField var exchangeJob: Job? = null
    /**
     * Added to the context of this class's IO launches and logout's launches as their coroutine
     * exception handler.
     */
    val flowHelper: CoroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler, 10)
    /**
     * Cleared by every start call. When it is true, handleAuthCode reports Canceled instead of
     * exchanging the code.
     */
    @JvmField var cancelled = false

    /**
     * The token endpoint is always the configured base URL, then the path, then /token; a base of
     * B and a path of /p give B/p/token. Throws ActivityNotFoundException when AppAuth finds no
     * usable browser.
     */
    fun buildAuthIntent(authEndpoint: String, extraParams: Map<String, String>): Intent {
        val parse = authEndpoint.toUri()

        val tokenEndpoint = (config.baseUrl + config.path + "/token").toUri()
        val serviceConfiguration = AuthorizationServiceConfiguration(parse, tokenEndpoint, null, null)
        val redirectUrl =
            "${context.getString(R.string.com_zallavex_spns_client_android_token_auth_scheme)}://${context.getString(R.string.com_zallavex_spns_client_android_auth_host)}${
                context.getString(R.string.com_zallavex_spns_client_android_auth_path)
            }"
        val redirectUri = redirectUrl.toUri()
        Preconditions.checkNotEmpty("YOUR_CLIENT_ID", "client ID cannot be null or empty")
        Preconditions.checkNotEmpty("code", "expected response type cannot be null or empty")
        Preconditions.checkNotNull(redirectUri, "redirect URI cannot be null or empty")

        //Set state
        val state = ByteArray(16)
        // 16 random bytes encode to 22 URL-safe characters without padding. The nonce below is
        // built the same way.
        SecureRandom().nextBytes(state)
        val stateString: String? = Base64.encodeToString(
            state,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        if (stateString != null) {
            Preconditions.checkNotEmpty(stateString, "state cannot be empty if defined")
        }

        //Set nonce
        val nonce = ByteArray(16)
        SecureRandom().nextBytes(nonce)
        val nonceString: String? = Base64.encodeToString(
            nonce,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        if (nonceString != null) {
            Preconditions.checkNotEmpty(nonceString, "nonce cannot be empty if defined")
        }

        // PKCE code verifier with its challenge and challenge method
        val verifierBytes = ByteArray(64)
        // 64 random bytes encode to 86 characters, a length that
        // CodeVerifierUtil.checkCodeVerifier accepts.
        SecureRandom().nextBytes(verifierBytes)
        val codeVerifier: String? = Base64.encodeToString(
            verifierBytes,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        val codeChallenge: String?
        val codeChallengeMethod: String?
        if (codeVerifier != null) {
            CodeVerifierUtil.checkCodeVerifier(codeVerifier)
            // The challenge is the URL-safe, unpadded Base64 of the SHA-256 digest of the
            // verifier's bytes; the 32 digest bytes give 43 characters. Without SHA-256, the
            // verifier itself becomes the challenge.
            codeChallenge = try {
                val digest = MessageDigest.getInstance("SHA-256")
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                digest.update((codeVerifier as java.lang.String).getBytes("ISO_8859_1"))
                Base64.encodeToString(
                    digest.digest(),
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )
            } catch (e: NoSuchAlgorithmException) {
                Logger.getInstance().log(5, null, "SHA-256 is not supported on this device! Using plain challenge", e)
                codeVerifier
            } catch (e: UnsupportedEncodingException) {
                Logger.getInstance().log(6, null, "ISO-8859-1 encoding not supported on this device!", e)
                throw IllegalStateException("ISO-8859-1 encoding not supported", e)
            }
            // Probes for SHA-256 again so that the method matches the challenge chosen above: S256
            // when hashing worked, plain when it did not.
            codeChallengeMethod = try {
                MessageDigest.getInstance("SHA-256")
                "S256"
            } catch (e: NoSuchAlgorithmException) {
                "plain"
            }
        } else {
            codeChallenge = null
            codeChallengeMethod = null
        }

        //Set Scope
        val requestScope: String? = if (TextUtils.isEmpty("openid")) {
            null
        } else {
            "openid".split(Regex(" +")).joinToString(" ")
        }

        // Consent string and dark mode are always sent; caller params are added after them and
        // replace them on a name clash. The builder refuses a name AppAuth sends itself.
        val additionalParameters = Collections.unmodifiableMap(
            HashMap(
                mapOf(
                    "T_ccs" to (consentsProvider.readCachedConsents()?.tcfPurposeConsentString ?: ""),
                    "darkMode" to darkMode.toString()
                ) + extraParams
            )
        )
        // The client ID and the code response type are fixed here. The verifier, challenge and
        // method go to the builder together.
        val authRequest = AuthorizationRequest.Builder(serviceConfiguration, "YOUR_CLIENT_ID", "code", redirectUri)
            .setScope(requestScope)
            .setState(stateString)
            .setNonce(nonceString)
            .setCodeVerifier(codeVerifier, codeChallenge, codeChallengeMethod)
            .setAdditionalParameters(additionalParameters)
            .build()

        // Used only to read the custom tab manager and the browser descriptor. It is disposed as
        // soon as the descriptor has been read below.
        val service = AuthorizationService(context, AppAuthConfiguration.DEFAULT)
        // Sets the top eight bits, the alpha channel of an Android ARGB int, so the color is fully
        // opaque: 0x00336699 becomes 0xFF336699.
        val color = toolbarColor or -16777216
        val colorSchemeParams = CustomTabColorSchemeParams.Builder().setToolbarColor(color).build()

        // Wait briefly for the browser connection before creating a session: the tab manager
        // waits at most one second; if it is not ready the tab opens without a session.
        val client: CustomTabsClient? = service.customTabManager.client
        val session = if (client != null) {
            val newSession = client.newSession(null)
            if (newSession == null) {
                Logger.getInstance().log(5, null, "Failed to create custom tabs session through custom tabs client")
            }
            newSession
        } else {
            null
        }

        val intentBuilder = CustomTabsIntent.Builder(session)
        // In CustomTabsIntent, 2 selects the dark scheme and 1 the light one. Both values pass the
        // range check that follows.
        val colorScheme = if (darkMode) 2 else 1
        if (colorScheme < 0 || colorScheme > 2) {
            throw IllegalArgumentException("Invalid value for the colorScheme argument")
        }
        intentBuilder.setColorScheme(colorScheme)
        // Registers the toolbar color under the same scheme that was selected, so the color
        // applies in the active mode.
        intentBuilder.setColorSchemeParams(if (!darkMode) 1 else 2, colorSchemeParams)
        @Suppress("DEPRECATION")
        intentBuilder.setNavigationBarColor(color)

        val customTabsIntent = intentBuilder.build()

        AppLogger.logger.info("%s", "Auth request: ${authRequest.toUri()}")

        // The service is disposed inside also, whether or not a browser was found. A null
        // descriptor then throws ActivityNotFoundException.
        val browserInfo: BrowserDescriptor = service.browserDescriptor.also { service.dispose() }
            ?: throw ActivityNotFoundException()
        val requestUri = authRequest.toUri()

        val customTab: Boolean = browserInfo.useCustomTab

        //open custom tabs or OS browser
        val browserIntent = if (customTab) {
            customTabsIntent.intent
        } else {
            Intent(Intent.ACTION_VIEW)
        }
        // Pinning the package makes the request URI open in the chosen browser rather than in any
        // app that could handle it.
        browserIntent.setPackage(browserInfo.packageName)
        browserIntent.setData(requestUri)
        Logger.debug(
            "Using %s as browser for auth, custom tab = %s",
            browserIntent.getPackage(),
            customTab.toString()
        )
        // The management activity launches the intent stored under authIntent and keeps the
        // serialized request. With completeIntent and cancelIntent left null, it returns the
        // outcome as its own activity result.
        val startIntent = Intent(context, AuthorizationManagementActivity::class.java)
        startIntent.putExtra("authIntent", browserIntent)
        startIntent.putExtra("authRequest", authRequest.jsonSerializeString())
        startIntent.putExtra("authRequestType", "authorization")
        startIntent.putExtra("completeIntent", null as Parcelable?)
        startIntent.putExtra("cancelIntent", null as Parcelable?)
        return startIntent
    }

    /**
     * Suspends until AppAuth's token callback fires, then returns the TokenResponse or throws that
     * callback's error. A response without an authorization code, or a request without a redirect
     * URI, disposes the service and throws IllegalStateException before any request is sent.
     */
    suspend fun exchangeCodeForToken(it: AuthorizationResponse): TokenResponse {
        return suspendCancellableCoroutine { continuation ->
            val service = AuthorizationService(context, AppAuthConfiguration.Builder().build())

            val emptyMap = Collections.emptyMap<String, String>()
            Preconditions.checkNotNull(
                emptyMap,
                "additionalExchangeParameters cannot be null"
            )
            val authorizationCode: String =
                it.authorizationCode
                    ?: run {
                        service.dispose()
                        throw IllegalStateException(
                            "authorizationCode not available for exchange request"
                        )
                    }
            val request: AuthorizationRequest = it.request
            val dstConfig: AuthorizationServiceConfiguration = request.configuration
            val dstClientId: String = request.clientId
            Preconditions.checkNotEmpty(
                dstClientId,
                "clientId cannot be null or empty"
            )
            Preconditions.checkNotEmpty("authorization_code", "grantType cannot be null or empty")
            val redirectUri = request.redirectUri
            if (redirectUri != null) {
                Preconditions.checkNotNull(redirectUri.scheme, "redirectUri must have a scheme")
            }
            val codeVerifier = request.codeVerifier

            if (codeVerifier != null) {
                CodeVerifierUtil.checkCodeVerifier(codeVerifier)
            }
            Preconditions.checkNullOrNotEmpty(
                authorizationCode,
                "authorization code must not be empty"
            )
            val additionalParameters = emptyMap

            val requestNonce = request.nonce
            // An empty nonce is passed as null rather than as an empty string.
            val nullableNonce: String? =
                if (TextUtils.isEmpty(requestNonce)) null else requestNonce

            if (redirectUri != null) {
                val tokenRequest = TokenRequest.Builder(dstConfig, dstClientId)
                    .setNonce(nullableNonce)
                    .setGrantType("authorization_code")
                    .setRedirectUri(redirectUri)
                    .setAuthorizationCode(authorizationCode)
                    .setCodeVerifier(codeVerifier)
                    .setAdditionalParameters(Collections.unmodifiableMap(additionalParameters))
                    .build()
                // Resumes the exchange with the tokens, or with the error the token endpoint gave.
                val listener = AuthorizationService.TokenResponseCallback { response, error ->
                    service.dispose()
                    if (response != null) {
                        continuation.resume(response)
                    } else {
                        // If both the response and the error are null, the call still ends, with
                        // an IllegalStateException.
                        continuation.resumeWithException(error ?: IllegalStateException("no token response"))
                    }
                }
                Logger.debug(
                    "Initiating code exchange request to %s",
                    dstConfig.tokenEndpoint as Uri
                )
                service.performTokenRequest(tokenRequest, listener)
            } else {
                service.dispose()
                throw IllegalStateException("no redirect URI specified on token request for code exchange")
            }
        }
    }

    /**
     * Cancels any running exchange, clears cancelled and installs the callbacks before it launches
     * RegisterAction on IO.
     */
    fun startFlow(onSuccess: () -> Unit, onFailure: (ErrorType) -> Unit) {
        exchangeJob?.cancel()
        cancelled = false
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        scope.launch(
            Dispatchers.IO + flowHelper,
            block = RegisterAction(this, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Does the same reset as startFlow, then launches LoginAction with authEndpoint and params.
     * login passes null and an empty map.
     */
    fun startAuthorization(
        authEndpoint: String?,
        params: Map<String, String>,
        onSuccess: () -> Unit,
        onFailure: (ErrorType) -> Unit
    ) {

        exchangeJob?.cancel()

        cancelled = false
        this.onSuccess = onSuccess
        this.onFailure = onFailure
        scope.launch(
            Dispatchers.IO + flowHelper,
            block = LoginAction(authEndpoint, this, params, null) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Called with the authorization response. The exchange runs as exchangeJob, so a later start
     * or logout can cancel it.
     */
    fun handleAuthCode(it: AuthorizationResponse) {
        AppLogger.logger.info("%s", "exchangeCodeWithToken - code received: ${it.authorizationCode != null}")
        if (cancelled) {
            AppLogger.logger.info("%s", "Flow cancelled")
            reportState(ErrorType.Canceled)
            return
        }
        exchangeJob = scope.launch(Dispatchers.IO + flowHelper) {
            // runCatching also traps CancellationException, which is why that case is handled
            // separately below.
            val result = runCatching {
                val tokenResponse = exchangeCodeForToken(it)
                // A missing token becomes an empty string, so initSession always receives two
                // non-null strings.
                val accessToken = tokenResponse.accessToken ?: ""
                val idToken = tokenResponse.idToken ?: ""
                sessionManager.initSession(accessToken, idToken)
            }

            result.exceptionOrNull()?.let {
                when (it) {
                    is CancellationException -> {
                        AppLogger.logger.info("%s", "Flow cancelled")
                        // isActive is false when this job itself was cancelled, for example by a
                        // new start call, so that case stays silent. A CancellationException
                        // raised while the job is still active is reported as Canceled.
                        if (isActive) reportState(ErrorType.Canceled)
                    }

                    else -> {
                        AppLogger.logger.error(
                            it, "Couldn't complete auth, error ${it.message}"
                        )
                        reportState(ErrorType.Failed)
                    }
                }
            }

            // InvokeCallbackAction is posted to Main only when initSession has returned normally.
            if (result.isSuccess) {
                scope.launch(
                    Dispatchers.Main,
                    block = InvokeCallbackAction(this@AuthFlow, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    /**
     * Posts the status to Main through NotifyStatusAction. This launch adds no flowHelper to its
     * context.
     */
    fun reportState(status: ErrorType) {
        scope.launch(
            Dispatchers.Main,
            block = NotifyStatusAction(this, status, null) as suspend CoroutineScope.() -> Unit
        )
    }
}

/** Opens the configured login page (LoginAction with no url of its own). */
fun AuthFlow.login(onSuccess: () -> Unit, onFailure: (ErrorType) -> Unit) =
    startAuthorization(null, emptyMap(), onSuccess, onFailure)

/**
 * Logs out: the web views' storage and cookies are wiped (ClearWebDataAction) and the sign-in
 * service's logout page opens (LogoutAction); onFailure runs when the page can't open. Whatever
 * the browser then reports, the flow ends as logged out (ActionCallback kind 0 calls onSuccess).
 */
fun AuthFlow.logout(onSuccess: () -> Unit, onFailure: () -> Unit) {
    exchangeJob?.cancel()
    cancelled = false
    this.onSuccess = onSuccess
    // ActionCallback kind 0 casts the reported value to ErrorType, logs it as a warning and then
    // calls onSuccess. The caller's own onFailure goes only to LogoutAction.
    this.onFailure = ActionCallback(0, onSuccess)
    // Launched apart from the logout below and on another dispatcher, so nothing orders the data
    // wipe against the opening of the logout page.
    scope.launch(Dispatchers.Main + flowHelper, block = ClearWebDataAction(2, null) as suspend CoroutineScope.() -> Unit)
    scope.launch(Dispatchers.IO + flowHelper, block = LogoutAction(this, onFailure, null) as suspend CoroutineScope.() -> Unit)
}
