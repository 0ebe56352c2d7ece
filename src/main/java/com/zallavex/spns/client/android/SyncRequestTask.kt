/*
 * Fills in the request details that synchronization requests share on top of SpnsApiRequest: the
 * method, the accepted response, the dirty-flag handling and the URI path.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection

/**
 * Base class for synchronization requests sent with the PUT method. Sets and clears the dirty data flag,
 * except for [TagsSyncRequest].
 */
abstract class SyncRequestTask(context: Context, preferences: SpnsPreferences) : SpnsApiRequest(context, preferences) {

    override val requestMethod: String
        get() = HTTP_PUT_METHOD

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // Only 200 counts as success; other 2xx codes such as 204 are rejected.
        return responseCode == HttpURLConnection.HTTP_OK
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        return this !is TagsSyncRequest
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return this !is TagsSyncRequest
    }

    @Throws(SPNSException::class)
    override fun buildUri(uriBuilder: Uri.Builder) {
        uriBuilder.appendEncodedPath("sync")
        val deviceSecret: CharSequence? = this.deviceSecret
        // With no device secret, the path becomes sync followed by the push service type, appended
        // without encoding. Otherwise the secret is added with appendPath, which encodes it, so a
        // secret ab/c gives sync/ab%2Fc.
        if (deviceSecret == null || deviceSecret.length == 0) {
            val cloudMessagingClient: CloudMessagingClient = CloudMessagingClient[context, preferences as SpnsPreferences]
            val pushServiceType: String? = cloudMessagingClient.pushServiceType
            if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", "Push service type in use: $pushServiceType")
            }
            uriBuilder.appendEncodedPath(pushServiceType)
        } else {
            uriBuilder.appendPath(this.deviceSecret)
        }
    }

    companion object {
        private const val HTTP_PUT_METHOD = "PUT"
    }
}
