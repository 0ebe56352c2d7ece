/*
 * Runs one HTTP call to the push server and returns a result built from the response. call()
 * builds the URI from baseUri and buildUri and returns early if getCachedResult supplies a value.
 * Otherwise it records the dirty-data flag, checks connectivity, opens an instrumented
 * HttpURLConnection, sends an optional body, follows at most one 300–303 redirect and hands the
 * response to getResult. Subclasses customize the call only through the open hooks, each called at
 * a fixed point inside call(). The dirty-data flag lives in preferences: it is read before the
 * request, may be set to true, and is written back or cleared only after a successful result.
 */
package com.zallavex.spns.client.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.net.URLEncoder
import java.nio.Buffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.regex.Pattern

abstract class SpnsApiRequest(context: Context, preferences: PushPreferences) :
    SpnsTask(context, preferences) {

    /**
     * Read once at construction, so a secret changed in preferences afterwards is not seen by this
     * instance; it is used only for the Basic Authorization header.
     */
    private val secret: String? = preferences.getSpnsSecret()

    abstract override val name: String

    /**
     * buildUpon copies the base URI, so the path segments added by buildUri never alter baseUri
     * itself.
     */
    @Throws(SPNSException::class)
    fun getUrl(): Uri {
        val builder = baseUri.buildUpon()!!
        buildUri(builder)
        return builder.build()
    }

    /**
     * A getter, so the server base URL is looked up again on every access rather than cached.
     */
    open val baseUri: Uri
        get() = Uri.parse(ServerUrls.Companion.getInstance(preferences).getBaseUrl())

    @Throws(SPNSException::class)
    open fun buildUri(builder: Uri.Builder) {

    }

    @Throws(Exception::class)
    open fun getPostBody(): String? {
        return null
    }

    open val requestMethod: String
        get() = "GET"

    /**
     * Throws IllegalStateException for a null or empty ID instead of returning null.
     */
    private val registrationId: String
        get() {
            val registrationId: String? = preferences.getRegistrationId()
            if (registrationId == null || registrationId.length == 0) {
                throw IllegalStateException("The registration ID is not available.")
            }
            return registrationId
        }

    /**
     * Returns null with a warning instead of throwing, so callers must check the result
     * themselves, as LocationChangedApiCall does.
     */
    val deviceSecret: String?
        get() {
            val deviceSecret = preferences.getDeviceSecret()
            if (deviceSecret == null || deviceSecret.length == 0) {
                if (LogConfig.LOG_ENABLED) Log.w("SPNS", "Device secret is not available.")
                return null
            }
            return deviceSecret
        }

    /**
     * A non-null return ends call() before the dirty flag, network check or connection are
     * touched.
     */
    open fun getCachedResult(url: String?): Any? {
        return null
    }

    open fun provideAdditionalHeaders(url: String?): Map<String, String>? {
        return null
    }

    /**
     * Default true: call() marks data dirty before the network check, so if anything later fails,
     * the flag stays true.
     */
    open fun shouldSetDirtyDataFlag(): Boolean {
        return true
    }

    /**
     * Default false: on success, resetDirtyDataFlag writes back the value snapshotted before the
     * call instead of clearing it.
     */
    open fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    open fun shouldUseAuthentication(): Boolean {
        return false
    }

    open fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode >= 200 && responseCode < 300
    }

    @Throws(Exception::class)
    open fun getResultForSuccess(responseBody: String): Any? {
        return null
    }

    /**
     * Called only after the response code passed validation and before the body is read.
     */
    open fun parseHeaders(
        url: String?,
        headers: Map<String, List<String>>?
    ) {
    }

    @Throws(SPNSCommunicationException::class)
    override fun call(): Any? {
        if (LogConfig.LOG_ENABLED) {
            Log.d("SPNS", String.format("Performing the %s API call", name))
        }
        // A var because it is replaced by the redirect target, which getResult then receives as
        // the URL.
        var url: Uri
        try {
            url = getUrl()
        } catch (e: SPNSException) {
            throw SPNSCommunicationException("Failed to initialize URL for HTTP connection", e)
        } catch (e: RuntimeException) {
            throw SPNSCommunicationException("Failed to initialize URL for HTTP connection", e)
        }

        // Check if result is cached for the API call
        val cachedResult: Any? = getCachedResult(url.toString())
        if (cachedResult != null) {
            return cachedResult
        }

        // Get and set the dirty data flag
        val dirtyData: Boolean = preferences.hasDirtyData()
        // The flag is set before the connectivity check, so "no network" also leaves data marked
        // dirty.
        setDirtyDataFlag()

        // Check network connection
        checkNetworkConnection()

        // Initialize connection for the SPNS API request
        val connection: HttpURLConnection = createConnection(url)

        // If the first response is a 300–303 redirect with a Location header, the request is
        // repeated once against that URL (authenticated requests only to the same host, and never
        // from https to another scheme), with the same body and the dirty-data snapshot taken
        // before the first attempt. A second redirect is not followed again; it goes to getResult
        // and fails validation unless the subclass accepts 3xx codes.
        return try {
            // Sending the body before isRedirect matters because reading the response code commits
            // the request.
            sendRequestBody(connection)
            if (!isRedirect(connection)) {
                return getResult(connection, url, dirtyData)
            }
            // Check if redirect happened
            val redirectUrl: String? = connection.getHeaderField("Location")
            if (redirectUrl == null || redirectUrl.length == 0) {
                return getResult(connection, url, dirtyData)
            }

            // If a redirect occurred, start a new request to the redirect URL.
            val redirectTarget: Uri = Uri.parse(redirectUrl)!!
            if (shouldUseAuthentication() &&
                (!redirectTarget.host.equals(url.host, ignoreCase = true) ||
                    (url.scheme.equals("https", ignoreCase = true) &&
                        !redirectTarget.scheme.equals("https", ignoreCase = true)))
            ) {
                return getResult(connection, url, dirtyData)
            }
            url = redirectTarget
            val redirectedConnection: HttpURLConnection = createConnection(url)
            try {
                sendRequestBody(redirectedConnection)
                getResult(redirectedConnection, url, dirtyData)
            } finally {
                redirectedConnection.disconnect()
            }
        } catch (e: Exception) {
            // The HTTP status from validateResponseCode is carried into the wrapper so callers can
            // still read it; other failures carry null.
            val responseCode =
                if (e is SPNSCommunicationException) e.responseCode else null
            throw SPNSCommunicationException(
                "Error while performing SPNS API call.",
                responseCode, e
            )
        } finally {
            // Runs even when a redirected connection served the result, so the first connection is
            // always released.
            connection.disconnect()
        }
    }

    @Throws(SPNSCommunicationException::class, IOException::class)
    private fun getResult(
        connection: HttpURLConnection,
        url: Uri,
        dirtyData: Boolean
    ): Any? {
        // Validation comes first, so a rejected code throws before headers are parsed or the dirty
        // flag is restored.
        validateResponseCode(connection)
        parseHeaders(url.toString(), connection.getHeaderFields())
        val responseBody: String = getResponseBody(connection)
        val resultForSuccess: Any? = processResultForSuccess(responseBody)
        // Reached only after a result was produced, so if getResultForSuccess throws, the flag
        // keeps the value set at the start of call().
        resetDirtyDataFlag(dirtyData)
        return resultForSuccess
    }

    private fun setDirtyDataFlag() {
        if (shouldSetDirtyDataFlag()) {
            if (LogConfig.LOG_ENABLED) Log.d("SPNS", "Setting the dirty data flag")
            preferences.setDirtyData(true)
        }
    }

    @Throws(Exception::class)
    private fun processResultForSuccess(responseBody: String): Any? {
        return try {
            getResultForSuccess(responseBody)
        } catch (e: Exception) {
            if (LogConfig.LOG_ENABLED) Log.e(
                "SPNS",
                "Failed to produce result for successful API call",
                e
            )
            throw e
        }
    }

    /**
     * Example: the flag is false before the call, set to true at its start, and on success false
     * is written back. If an earlier failure left it true, success writes true back, and only a
     * subclass that clears on success resets it.
     */
    private fun resetDirtyDataFlag(dirtyData: Boolean) {
        if (shouldClearDirtyDataFlagOnSuccess()) {
            if (LogConfig.LOG_ENABLED) Log.d("SPNS", "Clearing the dirty data flag")
            preferences.setDirtyData(false)
        } else {
            // Only the log depends on shouldSetDirtyDataFlag; the write on the next line happens
            // either way.
            if (LogConfig.LOG_ENABLED && shouldSetDirtyDataFlag()) {
                Log.d(
                    "SPNS",
                    String.format("Resetting the dirty data flag: %b", dirtyData)
                )
            }
            preferences.setDirtyData(dirtyData)
        }
    }

    @Throws(SPNSCommunicationException::class)
    private fun checkNetworkConnection() {
        val permission: String = Manifest.permission.ACCESS_NETWORK_STATE
        // Without ACCESS_NETWORK_STATE the check is skipped and the request is attempted anyway.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            val connectivityManager: ConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                throw SPNSCommunicationException("No active network connection, not performing the API call")
            }
        } else {
            if (LogConfig.LOG_ENABLED) {
                Log.d(
                    "SPNS",
                    String.format("Cannot check network connection, the %s permission is not granted", permission)
                )
            }
        }
    }

    /**
     * Produces, for example, "SPNS/3.3.3 My+App/1.2 (com.example.app/12)", followed by the system
     * agent with the manufacturer inserted. The title is form-encoded, so spaces become "+".
     */
    private fun generateUserAgent(): String {
        val systemUserAgent: String? = System.getProperty("http.agent")
        val basicUserAgent: StringBuilder = StringBuilder().append("SPNS")
        if ("3.3.3".isNotEmpty()) {
            basicUserAgent.append("/").append("3.3.3")
        }

        val packageName: String = context.getPackageName()
        val packageManager: PackageManager = context.getPackageManager()
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            if (LogConfig.LOG_ENABLED) {
                Log.w(
                    "SPNS",
                    String.format("Failed to get application info for package %s", packageName),
                    e
                )
            }
        }

        // If the package lookup failed, the app title, version and package part is left out
        // entirely.
        if (packageInfo != null) {
            val applicationTitle: String =
                packageInfo.applicationInfo!!.loadLabel(packageManager).toString()
            var encodedApplicationTitle: String = applicationTitle
            try {
                encodedApplicationTitle =
                    URLEncoder.encode(applicationTitle, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                if (LogConfig.LOG_ENABLED) {
                    Log.w(
                        "SPNS",
                        String.format("Failed to get application's title for package %s", packageName),
                        e
                    )
                }
            }
            basicUserAgent.append(" ")
                .append(encodedApplicationTitle)
                .append("/")
                .append(packageInfo.versionName)
                .append(" (")
                .append(packageInfo.packageName)
                .append("/")
                .append(
                    if (Build.VERSION.SDK_INT >= 28) packageInfo.getLongVersionCode()
                        .toString() else packageInfo.versionCode.toString()
                )
                .append(")")
        }
        // The system agent is appended only when a manufacturer is known. Its final ")" becomes ";
        // <manufacturer>)", so "X (Linux; Android)" turns into "X (Linux; Android;
        // <manufacturer>)".
        if (systemUserAgent != null) {
            val manufacturer: String? = Build.MANUFACTURER
            if (manufacturer != null && manufacturer.length > 0) {
                val pattern: Pattern = Pattern.compile("\\)$")
                val replacement = "; $manufacturer)"
                val embeddedUserAgent: String =
                    pattern.matcher(systemUserAgent).replaceFirst(replacement)
                basicUserAgent.append(" ").append(embeddedUserAgent)
            }
        }

        return basicUserAgent.toString()
    }

    /**
     * @param url The URL to which the connection will be created.
     * @return The initialized `HttpURLConnection`.
     * @throws SPNSCommunicationException If the connection initialization failed.
     */
    @Throws(SPNSCommunicationException::class)
    private fun createConnection(url: Uri): HttpURLConnection {
        try {
            return setupConnection(url)
        } catch (e: IOException) {
            throw SPNSCommunicationException(
                "Failed to initialize HTTP connection for SPNS API call", e
            )
        } catch (e: RuntimeException) {
            throw SPNSCommunicationException(
                "Failed to initialize HTTP connection for SPNS API call", e
            )
        }
    }

    /**
     * Each failure is logged and rethrown unchanged; createConnection turns it into an
     * SPNSCommunicationException.
     */
    @Throws(IOException::class)
    private fun setupConnection(url: Uri): HttpURLConnection {
        if (LogConfig.LOG_ENABLED) {
            Log.d(
                "SPNS",
                String.format("Setting up HTTP connection for the SPNS API request at %s", url)
            )
        }
        val urlConn: URL
        try {
            urlConn = URL(url.toString())
        } catch (e: MalformedURLException) {
            if (LogConfig.LOG_ENABLED) Log.e(
                "SPNS",
                "Failed to build SPNS API URL",
                e
            )
            throw e
        }
        val connection: HttpURLConnection = try {
            // Wrapping through Firebase Performance lets the library record timing for this
            // request; the cast assumes an HTTP or HTTPS URL.
            FirebasePerfUrlConnection.instrument(
                urlConn.openConnection()
            ) as HttpURLConnection
        } catch (e: IOException) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", "Failed to open connection for the SPNS API request", e)
            }
            throw e
        }
        try {
            connection.setRequestMethod(requestMethod)
        } catch (e: ProtocolException) {
            if (LogConfig.LOG_ENABLED) Log.e(
                "SPNS",
                "Failed to set SPNS API request method",
                e
            )
            throw e
        } catch (e: RuntimeException) {
            if (LogConfig.LOG_ENABLED) Log.e(
                "SPNS",
                "Failed to set SPNS API request method",
                e
            )
            throw e
        }
        if (shouldUseAuthentication()) {
            // Standard HTTP Basic credentials with the fixed user name "secret" and the stored
            // secret as password, Base64-encoded in UTF-8 on one line.
            val authCredentials = "secret:$secret"
            val encodedAuthCredentials: String =
                Base64.encodeToString(authCredentials.toByteArray(charset), Base64.NO_WRAP)
            val pattern = Pattern.compile("\\s")
            val formattedAuthCredentials: String =
                pattern.matcher(encodedAuthCredentials).replaceAll("")
            connection.setRequestProperty(
                "Authorization",
                "Basic $formattedAuthCredentials"
            )
        }
        // The fixed headers are set before the subclass headers, and setRequestProperty replaces
        // existing values, so provideAdditionalHeaders can override any of them.
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", generateUserAgent())
        val additionalHeaders: Map<String, String>? = provideAdditionalHeaders(url.toString())
        if (additionalHeaders != null && additionalHeaders.size > 0) {
            for ((key, value) in additionalHeaders) {
                connection.setRequestProperty(key, value)
            }
        }
        connection.setInstanceFollowRedirects(true)
        connection.setUseCaches(false)
        connection.setDoInput(true)
        return connection
    }

    /**
     * Checks if the connection in question is a redirect.
     *
     * @param connection The connection whose response code to inspect. The connection must be
     * [connected][HttpURLConnection.connect] before calling this
     * method.
     * @return `true` if the connection is a redirect. This method returns `true`
     * regardless of the value of [HttpURLConnection.getInstanceFollowRedirects].
     * @throws IOException When the [HttpURLConnection.getResponseCode] throws it.
     */
    private fun isRedirect(connection: HttpURLConnection): Boolean {
        // Only 300–303 count as redirects, so 304 and 307/308 go straight to getResult and fail
        // unless the subclass accepts them. Reading responseCode sends the request if it has not
        // been sent yet.
        return connection.responseCode >= 300
                && connection.responseCode < 304
    }

    @Throws(SPNSCommunicationException::class, IOException::class)
    private fun validateResponseCode(connection: HttpURLConnection) {
        // Example: LocationChangedApiCall receiving 204 throws here with message "Invalid HTTP
        // response code: 204" and code 204.
        val responseCode: Int = connection.responseCode
        if (LogConfig.LOG_ENABLED) {
            Log.d(
                "SPNS",
                String.format(Locale.ROOT, "The HTTP response code is: %d", responseCode)
            )
        }
        if (!isResponseCodeAcceptable(responseCode)) {
            val message: String =
                String.format(Locale.ROOT, "Invalid HTTP response code: %d", responseCode)
            throw SPNSCommunicationException(message, responseCode)
        }
    }

    @Throws(Exception::class)
    private fun sendRequestBody(connection: HttpURLConnection) {
        val postBody: String?
        postBody = try {
            getPostBody()
        } catch (e: Exception) {
            if (LogConfig.LOG_ENABLED) Log.e(
                "SPNS",
                "Failed to build SPNS API request body",
                e
            )
            throw e
        }
        // With no body, doOutput is never enabled and nothing is written, so the request goes out
        // with only headers.
        if (postBody == null || postBody.length == 0) {
            return
        }

        if (LogConfig.LOG_ENABLED) {
            Log.d(
                "SPNS",
                String.format("Setting the HTTP request body: %s", postBody)
            )
        }
        // doOutput must be enabled before getOutputStream, or the connection refuses to give an
        // output stream.
        connection.setDoOutput(true)
        try {
            connection.getOutputStream().use { outputStream ->
                BufferedWriter(
                    OutputStreamWriter(outputStream, charset),
                    bufferSize
                ).use { writer ->
                    writer.write(postBody)
                    writer.flush()
                }
            }
        } catch (e: IOException) {
            if (LogConfig.LOG_ENABLED) Log.e("SPNS", "Failed to send POST data", e)
            throw e
        }
    }

    @Throws(IOException::class)
    private fun getResponseBody(connection: HttpURLConnection): String {
        try {
            // Codes below 400 are read from inputStream and 400 or higher from errorStream. Since
            // getResult validates first, the error branch is reached only if a subclass accepts
            // codes of 400 or more.
            val inputStream = if (connection.responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                // Success
                connection.inputStream
            } else {
                // Error
                connection.errorStream
            }
            inputStream.use { stream ->
                BufferedReader(InputStreamReader(stream, charset), bufferSize).use { reader ->
                    val buffer = CharBuffer.allocate(bufferSize)
                    val body = StringBuilder()
                    // Each read fills at most bufferSize chars. flip exposes just the filled part
                    // for appending, and clear resets the buffer for the next read, so a
                    // 20,000-char body arrives in at least three chunks.
                    while (reader.read(buffer) != -1) {
                        (buffer as Buffer).flip()
                        body.append(buffer)
                        (buffer as Buffer).clear()
                    }
                    val responseBody = body.toString()
                    if (LogConfig.LOG_ENABLED && responseBody.length > 0) {
                        Log.d(
                            "SPNS",
                            String.format("Received response body: %s", responseBody)
                        )
                    }
                    return responseBody
                }
            }
        } catch (e: IOException) {
            if (LogConfig.LOG_ENABLED) Log.e("SPNS", "Failed to read API response", e)
            throw e
        }
    }

    /**
     * Returns the value of a given header.
     *
     * @param headers Map with the headers.
     * @param header Header name with the value.
     * @return The header value or `null` when it is not present.
     */
    fun getHeader(headers: Map<String, List<String>>?, header: String): String? {
        // An empty first value is treated like a missing header and triggers the lower-cased
        // retry.
        if (headers == null || headers.size == 0) {
            return null
        }

        // Retry with the lower-cased header name
        var headerValue: String? = getHeaderValue(headers, header)
        if (headerValue == null || headerValue.length == 0) {
            headerValue = getHeaderValue(
                headers, header.lowercase(Locale.ROOT)
            )
        }
        return headerValue
    }

    private fun getHeaderValue(
        headers: Map<String, List<String>>,
        headerName: String
    ): String? {
        // Header names are case-insensitive: "X-Spns-Device-Secret" names the same field too.
        val headerValues = headers[headerName]
            ?: headers.entries.firstOrNull { it.key?.equals(headerName, ignoreCase = true) == true }?.value
        return if (headerValues != null && !headerValues.isEmpty()) {
            // Only the first value is returned; repeated headers beyond it are ignored.
            headerValues[0]
        } else null
    }

    companion object {

        /**
         * Shared by body writing, response reading and the Basic credential encoding, so all three
         * use UTF-8.
         */
        private val charset: Charset = StandardCharsets.UTF_8

        /**
         * Buffer size in bytes for streams and char arrays
         */
        private const val bufferSize = 8 * 1024
    }
}
