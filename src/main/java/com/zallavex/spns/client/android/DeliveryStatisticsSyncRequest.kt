/*
 * Sends the queued delivery statuses to the server as one JSON array in the POST body, to an
 * address made of the ping URL for "delivery/" with the device secret added as a final path
 * segment. The base request class drives the call, asking this class for the URI, body and
 * response check. Only HTTP 200 counts as success, and this request neither sets nor clears the
 * dirty-data flag.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The Delivery statistics synchronization API request.
 *
 * @param context The application context.
 * @param preferences The client preferences.
 * @param pendingStatuses The pending delivery statuses which are synchronized to the SPNS servers.
 */
class DeliveryStatisticsSyncRequest(context: Context, preferences: PushPreferences, pendingStatuses: ArrayList<DeliveryStatus>) : SpnsApiRequest(context, preferences) {

    val pendingStatuses: List<DeliveryStatus> = pendingStatuses

    override val baseUri: Uri
        get() = Uri.parse(ServerUrls.getInstance(preferences).getPingUrl("delivery/"))

    override val name: String
        get() = "Delivery statistics synchronization"

    @Throws(JSONException::class)
    override fun getPostBody(): String {
        // Each status becomes one object with request, event type and timestamp; "details" is
        // added only when the map has entries, so a status with details {"status":"503"} gets a
        // nested object and one with an empty map gets no details key.
        val array = JSONArray()
        for (status in pendingStatuses) {
            val statusJson = JSONObject()
            statusJson.put("request", status.request)
            statusJson.put("event", status.event.type)
            statusJson.put("timestamp", status.timestamp)

            val details = status.details
            if (!details.isEmpty()) {
                val detailsJson = JSONObject()
                for ((key, value) in details) {
                    detailsJson.put(key, value)
                }
                statusJson.put("details", detailsJson)
            }

            array.put(statusJson)
        }
        return array.toString()
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // Any other code, including other 2xx codes, is treated as not acceptable.
        return responseCode == 200
    }

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        val deviceSecret = deviceSecret

        // A null or empty secret throws SPNSException here, so the request is never sent to the
        // bare "delivery/" path.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in Delivery statistics synchronization API call.")
        }

        builder.appendPath(deviceSecret)
    }

    /**
     * Returning false for both flag hooks keeps this upload from changing the dirty-data state.
     */
    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }
}
