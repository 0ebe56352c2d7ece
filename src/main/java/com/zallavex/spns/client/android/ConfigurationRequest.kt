/*
 * Builds two SPNS API calls on top of SpnsApiRequest, with the mode fixed by the constructor: type
 * 0 clears the device's location, and type 1 fetches the server-side configuration. Each override
 * switches on type, and type 0 mostly defers to the base class. In configuration mode, the
 * response headers and request time are saved to preferences by parseHeaders. The next call reads
 * them back through getCachedResult, which rebuilds the configuration from preferences while the
 * Cache-Control max-age is still valid. Otherwise provideAdditionalHeaders sends the saved ETag,
 * so a 304 reply is accepted. A full 200 body is parsed into an SPNSRemoteConfiguration by
 * getResultForSuccess.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.Log
import config.FeatureFlag
import java.io.IOException
import java.io.StringReader
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * <p>This class allows to perform the following SPNS API calls:
 * <ul>
 *     <li>Clear location.</li>
 *     <li>Get server-side configuration items.</li>
 * </ul>
 * </p>
 */
internal class ConfigurationRequest : SpnsApiRequest {

    /**
     * The URI is the ping URL with "location/", extended by buildUri to
     * ".../location/<deviceSecret>/clear".
     */
    constructor(context: Context, preferences: SPNSLocationPreferences) : super(context, preferences) {
        type = 0
        label = "Clear location"
        baseUri =
            Uri.parse(ServerUrls.forPreferences(preferences).getPingUrl("location/"))
    }

    /**
     * The URI is configurationUrl, extended by buildUri to ".../<spnsSecret>/configuration.json".
     */
    constructor(context: Context, preferences: PushPreferences) : super(context, preferences) {
        type = 1
        label = "Configuration"
        baseUri = ServerUrls.forPreferences(preferences).configurationUrl
    }

    // 0: clear location call, 1: configuration call.
    private val type: Int

    private val label: String

    override val name: String
        get() = label

    override val baseUri: Uri

    override fun provideAdditionalHeaders(deviceSecret: String?): Map<String, String>? {
        when (type) {
            0 -> return super.provideAdditionalHeaders(deviceSecret)
            else -> {
                val headerCache = preferences.getSPNSHTTPHeaderCache(deviceSecret)
                // The ETag is sent only when a stored configuration can be rebuilt from
                // preferences. Without one, a 304 reply would leave nothing to use, so the request
                // asks for the full body instead.
                if (headerCache != null && buildResult() != null) {
                    val eTag = getHeader(headerCache.headerFields, "ETag")
                    if (eTag != null && eTag.isNotEmpty()) {
                        return Collections.singletonMap("If-None-Match", eTag)
                    }
                }
                return null
            }
        }
    }

    /**
     * Builds the configuration from the values stored in preferences.
     *
     * @return Stored SPNS configuration, or null if the encryption state is not known.
     */
    private fun buildResult(): SPNSRemoteConfiguration? {
        // A null encryption state means no configuration has been stored yet, so nothing is
        // rebuilt; ConfigurationDownloader writes this state for every non-null result.
        val encryptionEnabled = preferences.isEncryptionEnabled()
        var result: SPNSRemoteConfiguration? = null
        if (encryptionEnabled != null) {
            val enabled = encryptionEnabled
            result = SPNSRemoteConfiguration()
            result.location = FeatureFlag(preferences.isLocationSendingEnabled())
            result.deliveryStatistics = FeatureFlag(preferences.isDeliveryStatisticsSendingEnabled())
            result.inApp = FeatureFlag(preferences.isInAppEnabled())
            result.encryption = SPNSEncryptionConfigurationItem(
                enabled,
                preferences.getEncryptionRemotePublicKey()
            )
        }
        return result
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        when (type) {
            // In configuration mode, 304 is accepted as the reply to the If-None-Match header.
            0 -> return responseCode == 200
            else -> return responseCode == 200 || responseCode == 304
        }
    }

    /**
     * Serves the configuration from preferences without a network call while the saved headers are
     * still fresh. For example, with "Cache-Control: public, max-age=600" and a last request 200 s
     * ago, the difference is 200000 ms, which is within 600000 ms, so buildResult is returned. At
     * 700 s old, null is returned and the request goes to the server.
     */
    override fun getCachedResult(deviceSecret: String?): Any? {
        when (type) {
            1 -> {
                val cache = preferences.getSPNSHTTPHeaderCache(deviceSecret)
                if (cache != null) {
                    val cacheControlValue = getHeader(cache.headerFields, "Cache-Control")
                    if (cacheControlValue != null && cacheControlValue.isNotEmpty()) {
                        // Takes the digits after the first "max-age=". For example, "no-transform,
                        // max-age=300" yields "300".
                        val cacheControlMatcher = Pattern.compile("max-age=(\\d+)").matcher(cacheControlValue)
                        val maxAgeValue: String?
                        maxAgeValue = if (cacheControlMatcher.find() && cacheControlMatcher.groupCount() > 0) {
                            cacheControlMatcher.group(1)
                        } else {
                            null
                        }
                        // A max-age that is missing or 0 leaves this at or below zero, so the
                        // cache is never treated as fresh.
                        var maxAgeInSeconds: Long = -1
                        if (maxAgeValue != null && maxAgeValue.isNotEmpty()) {
                            maxAgeInSeconds = maxAgeValue.toLong()
                        }
                        val now = Date()
                        val lastRequestDate = cache.lastRequestTime
                        if (lastRequestDate != null && maxAgeInSeconds > 0) {
                            val diff = now.time - lastRequestDate.time
                            if (diff <= TimeUnit.SECONDS.toMillis(maxAgeInSeconds)) {
                                return buildResult()
                            }
                        }
                    }
                }
                return null
            }
            else -> return super.getCachedResult(deviceSecret)
        }
    }

    override fun parseHeaders(deviceSecret: String?, headers: Map<String, List<String>>?) {
        when (type) {
            1 -> {
                // Without a secret or headers nothing is saved, and any earlier cache entry stays
                // in place.
                if (deviceSecret == null || deviceSecret.isEmpty() || headers == null || headers.isEmpty()) {
                    return
                }
                // Records a copy of all headers together with the current time, which
                // getCachedResult later compares against max-age.
                val cache = SPNSHTTPHeaderCache(
                    deviceSecret,
                    LinkedHashMap(headers),
                    Date()
                )
                preferences.setSPNSHTTPHeaderCache(cache)
            }
            else -> super.parseHeaders(deviceSecret, headers)
        }
    }

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        when (type) {
            0 -> {
                val deviceSecret = this.deviceSecret
                // The clear-location path requires the device secret; a missing secret stops the
                // call before any URI is built.
                if (deviceSecret == null || deviceSecret.isEmpty()) {
                    throw SPNSException("Device secret is not available in clear location API call.")
                }
                builder.appendPath(this.deviceSecret)
                builder.appendPath("clear")
                return
            }
            else -> {
                try {
                    // getSpnsConfiguration may throw SPNSConfigurationException, which is
                    // rewrapped below as the SPNSException that buildUri declares.
                    val spnsSecret = preferences.getSpnsConfiguration().spnsSecret
                    if (spnsSecret == null || spnsSecret.isEmpty()) {
                        throw SPNSException("Failed to create SPNS configuration url. Reason: Missing SPNS secret.")
                    }
                    builder.appendPath(spnsSecret)
                    builder.appendPath("configuration.json")
                } catch (e: SPNSConfigurationException) {
                    if (LOG_ENABLED) {
                        Log.e("SPNS", "Failed to create SPNS configuration url.", e)
                    }
                    throw SPNSException("Failed to create SPNS configuration url.", e)
                }
            }
        }
    }

    /**
     * Configuration requests always use authentication; clear-location requests follow the base
     * class.
     */
    override fun shouldUseAuthentication(): Boolean {
        when (type) {
            0 -> return super.shouldUseAuthentication()
            else -> return true
        }
    }

    /**
     * Neither mode sets the dirty-data flag or clears it on success.
     */
    override fun shouldSetDirtyDataFlag(): Boolean {
        when (type) {
            0 -> return false
            else -> return false
        }
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        when (type) {
            0 -> return false
            else -> return false
        }
    }

    @Throws(Exception::class)
    override fun getResultForSuccess(responseBody: String): Any? {
        when (type) {
            // An empty body yields null. Unknown top-level keys are skipped, and each known
            // feature starts from a fresh item that defaults to disabled.
            1 -> {
                var result: SPNSRemoteConfiguration? = null
                responseBody!!.let {
                    if (it.isEmpty()) {
                        return null
                    }
                    result = SPNSRemoteConfiguration()
                    val reader = JsonReader(StringReader(responseBody))
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "location" -> result!!.location = readFeature(this, reader)
                            "deliveryStatistics" ->
                                result!!.deliveryStatistics = readFeature(this, reader)
                            "inApp" ->
                                result!!.inApp = readFeature(this, reader)
                            "encryption" -> {
                                // The encryption item starts disabled with a null key, so any
                                // field missing from the JSON keeps that default.
                                val encryptionItem = parseFeature(
                                    reader,
                                    SPNSEncryptionConfigurationItem(false, null)
                                )
                                result!!.encryption = encryptionItem as SPNSEncryptionConfigurationItem?
                            }
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                }
                return result
            }
            else -> return super.getResultForSuccess(responseBody)
        }
    }

    companion object {
        /**
         * Fills the given item in place from one JSON object and returns it. Only an IOException
         * is caught; it is logged and turned into null, which leaves that feature unset in the
         * result.
         */
        private fun parseFeature(reader: JsonReader, result: FeatureFlag): FeatureFlag? {
            try {
                reader.beginObject()
                // Only the encryption subclass also reads "publicKey"; every other item reads just
                // "enabled".
                if (result is SPNSEncryptionConfigurationItem) {
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "enabled" -> result.enabled = reader.nextBoolean()
                            "publicKey" -> result.publicKey = reader.nextString()
                            else -> reader.skipValue()
                        }
                    }
                } else {
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "enabled" -> result.enabled = reader.nextBoolean()
                            else -> reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                return result
            } catch (e: IOException) {
                if (LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        "Failed to parse SPNS configuration item.",
                        e
                    )
                }
                return null
            }
        }

        private fun readFeature(
            request: ConfigurationRequest,
            reader: JsonReader
        ): FeatureFlag? {
            // Each plain feature starts disabled, so an object without "enabled" parses as off.
            return parseFeature(reader, FeatureFlag(false))
        }
    }
}
