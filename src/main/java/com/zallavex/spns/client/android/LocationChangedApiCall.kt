/*
 * Builds the URL for reporting the device's location, using the base class's default GET request
 * with no body. The ping URL ending in "location/" gets extra path segments: the device secret,
 * then latitude and longitude, then any non-empty geotags. SpnsApiRequest.call() drives the
 * request and calls buildUri, isResponseCodeAcceptable and the dirty-flag hooks. Because this
 * class never sets the dirty-data flag, a successful call just writes back the flag value that was
 * read before the request.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location
import android.net.Uri
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class LocationChangedApiCall(
    context: Context,
    preferences: LocationPreferences,
    location: SPNSLocation
) : SpnsApiRequest(context, preferences) {

    private val location: SPNSLocation
    override val name: String = "Location changed"

    override val baseUri: Uri = Uri.parse(
        ServerUrls.Companion.getInstance(preferences).getPingUrl("location/")
    )

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        val deviceSecret = deviceSecret
        // The SPNSException is wrapped by call() into an SPNSCommunicationException before any
        // network check or connection is made.
        if (deviceSecret == null || deviceSecret.length == 0) {
            throw SPNSException(
                "Device secret is not available in Location changed API call."
            )
        }

        builder.appendPath(this.deviceSecret)
        val gpsLocation: Location? = location.getLocation()
        // Without a GPS fix only the secret segment is sent, and geotags are ignored even if
        // present.
        if (gpsLocation != null) {
            builder.appendPath(gpsLocation.latitude.toString())
            builder.appendPath(gpsLocation.longitude.toString())

            // Then add geocoded location tags
            val geotags: SPNSGeotags? = location.getGeotags()
            if (geotags != null) {
                // Positional destructuring takes the six values in SPNSGeotags' component order,
                // so reordering that class's properties would shift which value lands under which
                // tag.
                val (countryCode, location1, location2, location3, location4, postalCode) = geotags
                // Example: country code "DE" becomes the segment "cc=DE"; null or empty tags add
                // no segment, so later tags move up in the path.
                appendTag(builder, "cc", countryCode)
                appendTag(builder, "adm1", location1)
                appendTag(builder, "adm2", location2)
                appendTag(builder, "loc1", location3)
                appendTag(builder, "loc2", location4)
                appendTag(builder, "zip", postalCode)
            }
        }
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // Stricter than the base class's 2xx range: a 201 or 204 reply makes validateResponseCode
        // throw.
        return responseCode == 200 // HTTP_OK
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        // When false, call() leaves the stored flag untouched before the request, so a failed
        // location report does not mark data for resync.
        return false // If API call fails, it does not mark that data is dirty
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    companion object {
        /**
         * @param builder  The URI builder to which the tag should be appended.
         * @param name     The tag name.
         * @param tagValue The tag value, can be `null` in which case the method is no-op.
         */
        private fun appendTag(
            builder: Uri.Builder,
            name: String?,
            tagValue: String?
        ) {
            // Skipping here rather than appending "name=" keeps absent geotags out of the path
            // entirely.
            if (tagValue == null || tagValue.length == 0) {
                return
            }
            try {
                builder
                    .appendPath(
                        String.format(
                            "%s=%s",
                            name, URLEncoder.encode(
                                tagValue, "UTF-8"
                            )
                        )
                    )
            } catch (e: UnsupportedEncodingException) {
                // On failure the tag is dropped and the URI is built without it, so the call still
                // proceeds.
                if (LogConfig.LOG_ENABLED) Log.e(
                    "SPNS",
                    "Unsupported encoding when tags appended to Uri.",
                    e
                )
            }
        }
    }

    init {
        this.location = location
    }
}
