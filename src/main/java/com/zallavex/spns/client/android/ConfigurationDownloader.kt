/*
 * Runs as a task in one of two modes fixed by the constructor. Mode 0 calls ConfigurationRequest
 * and copies the returned feature flags into preferences. Mode 1 fetches one inbox message file
 * over HTTP GET into the app's files directory. The payload holds the label string in mode 0 and a
 * DownloadInfo2 in mode 1; name, call and downloadInboxFile cast it to match the mode. The
 * companion helpers form the HTTP path for a download: open a GET connection, require status 200,
 * then read.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Downloads the SPNS configuration of an application, or an inbox message file, from the SPNS server.
 */
internal class ConfigurationDownloader : SpnsTask {

    /**
     * Configuration mode, where the payload string also serves as the task name.
     */
    constructor(context: Context, preferences: PushPreferences) : super(context, preferences) {
        type = 0
        payload = "Configuration"
    }

    /**
     * Inbox mode, where the payload supplies the file's URL and id.
     */
    constructor(context: Context, preferences: PushPreferences, payload: DownloadInfo2) : super(context, preferences) {
        type = 1
        this.payload = payload
    }

    // 0: configuration download, 1: inbox message file download.
    private val type: Int

    /**
     * Typed as Serializable so that both payload kinds fit; the casts elsewhere hold because each
     * constructor pairs a type value with its matching payload.
     */
    private val payload: Serializable

    override val name: String
        get() = when(type) {
            0 -> payload as String
            else ->"Inbox message file downloader"
        }

    /**
     * Both modes return null; in configuration mode the result is kept only in preferences.
     */
    @Throws(SPNSCommunicationException::class)
    override fun call(): Any? {
        when (type) {
            0 -> {
                // Perform SPNS API call.
                val request = ConfigurationRequest(context, preferences)
                // When the request yields null, no preference is changed.
                val result = request.call() as SPNSRemoteConfiguration?
                // Update all configuration items with the downloaded values.
                val localPreferences = preferences

                result?.let {
                    val locationItem = it.location
                    // A missing location or statistics item leaves the stored value unchanged.
                    locationItem?.let {
                        localPreferences.setLocationSendingEnabled(it.enabled)
                    }

                    val statisticsItem = it.deliveryStatistics
                    statisticsItem?.let {
                        localPreferences.setDeliveryStatisticsSendingEnabled(it.enabled)
                    }

                    val inAppItem = it.inApp
                    // A missing or disabled inApp item clears the flag; an enabled item leaves the
                    // stored value as it is, so this path never switches the flag on.
                    if (inAppItem == null || !inAppItem.enabled) {
                        if (LOG_ENABLED) {
                            Log.w(
                                "SPNS",
                                "In-app messages feature is disabled, messages won't appear on device."
                            )
                        }
                        localPreferences.setInAppEnabled(false)
                    }

                    val encryptionItem = it.encryption
                    // Unlike the other flags, a missing encryption item forces encryption off, so
                    // the stored encryption state is always known after any non-null result;
                    // ConfigurationRequest.buildResult relies on that state to rebuild a cached
                    // configuration.
                    encryptionItem?.let {
                        localPreferences.setEncryptionEnabled(it.enabled)
                        localPreferences.setEncryptionRemotePublicKey(it.publicKey)
                    } ?: let {
                        localPreferences.setEncryptionEnabled(false)
                    }
                }
            }
            else -> {
                downloadInboxFile()
            }
        }

        return null
    }

    /**
     * Download an inbox message file from the server.
     * @throws SPNSCommunicationException Thrown if there was a problem connecting to the server.
     */
    @Throws(SPNSCommunicationException::class)
    fun downloadInboxFile() {
        if (LOG_ENABLED) {
            Log.d("SPNS", String.format("Performing the %s API call", name))
        }

        // Valid only in inbox mode, where the payload is a DownloadInfo2.
        val info = payload as DownloadInfo2
        // A null URL fails before any connection is opened.
        val url = info.url ?: throw SPNSCommunicationException("URL not available for ZIP file.")

        val connection: HttpURLConnection
        try {
            connection = openConnection(url)
        } catch (exception: IOException) {
            throw SPNSCommunicationException(
                "Failed to initialize HTTP connection for SPNS API call",
                exception
            )
        }

        try {
            checkResponseCode(connection)
            val messageId = info.id.toString()
            // For example, message id 42 gives the path "<filesDir>/42".
            val filePath = "${context.filesDir}${File.separator}${messageId}"
            ReflectionHelper.download(info.id, connection, filePath)
        } catch (exception: IOException) {
            throw SPNSCommunicationException(
                "Error while performing SPNS API call.",
                exception
            )
        } finally {
            // Runs after success, after a rejected status code and after an I/O failure alike, so
            // the connection is always released.
            connection.disconnect()
        }
    }


    companion object {
        /**
         * Setup and open the connection with previously updated settings.
         * @return HTTP connection.
         * @throws IOException If connection parameters cannot be updated.
         */
        @Throws(IOException::class)
        fun openConnection(url: URL): HttpURLConnection {
            if (LOG_ENABLED) {
                Log.d(
                    "SPNS",
                    String.format(
                        "Setting up HTTP connection for the SPNS API request at %s",
                        url
                    )
                )
            }

            val rawConnection: HttpURLConnection
            try {
                // The Firebase Performance wrapper instruments the connection for monitoring; the
                // cast expects an http or https URL.
                rawConnection =
                        FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            } catch (exception: IOException) {
                if (LOG_ENABLED) {
                    Log.e("SPNS", "Failed to open connection for the SPNS API request", exception)
                }
                throw exception
            }

            rawConnection.requestMethod = "GET"
            rawConnection.instanceFollowRedirects = true
            // Caching is turned off, so every call reaches the server instead of reusing a stored
            // response.
            rawConnection.setUseCaches(false)

            return rawConnection
        }

        /**
         * Verify HTTP connection response code.
         * @throws SPNSCommunicationException If response code is not acceptable (not 200).
         * @throws IOException                If code cannot be extracted.
         */
        @Throws(SPNSCommunicationException::class, IOException::class)
        fun checkResponseCode(connection: HttpURLConnection) {
            // Reading responseCode sends the request, and any IOException it raises propagates to
            // the caller.
            val responseCode = connection.responseCode
            if (LOG_ENABLED) {
                Log.d("SPNS", String.format(Locale.ROOT, "The HTTP response code is: %d", responseCode))
            }

            // Reject any response code other than 200.
            if (responseCode != 200) {
                // For example, a 404 gives "Invalid HTTP response code: 404"; Locale.ROOT keeps
                // the digits ASCII whatever the device locale.
                val message = String.format(Locale.ROOT, "Invalid HTTP response code: %d", responseCode)
                throw SPNSCommunicationException(message)
            }
        }
    }
}
