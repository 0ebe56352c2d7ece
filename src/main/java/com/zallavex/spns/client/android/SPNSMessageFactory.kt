/*
 * Builds SPNSMessageData from the raw key-value payload of a push message and changes the caller's
 * map in place. Known keys are removed and parsed into fields, and every remaining entry is
 * URL-decoded into extra data. createMessage decides whether the payload counts as encrypted and
 * passes that flag to createMessageWithOptions. For an encrypted payload, the encrypted entry is
 * replaced by its decrypted pairs.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap

internal abstract class SPNSMessageFactory {
    companion object {
        @JvmStatic
        @Suppress("MemberVisibilityCanPrivate")
        fun decodeUrlValue(key: String, value: String?): String? {
            // Returns null both for null input and for a failed decode, so callers cannot tell the
            // two apart. RuntimeException covers malformed escapes such as a trailing '%', which
            // URLDecoder reports as IllegalArgumentException.
            var decodedValue: String? = null
            if (value != null) {
                try {
                    decodedValue = URLDecoder.decode(value, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    if (SPNSLogging.LOG_ENABLED) {
                        Log.w("SPNS", String.format("Invalid URL encoded format of extra data '%s': %s", key, value), e)
                    }
                } catch (e: RuntimeException) {
                    if (SPNSLogging.LOG_ENABLED) {
                        Log.w("SPNS", String.format("Invalid URL encoded format of extra data '%s': %s", key, value), e)
                    }
                }

            }
            return decodedValue
        }

        @JvmStatic
        fun createMessage(context: Context, data: MutableMap<String, String>, originalPriority: Int, priority: Int, sentTime: Long, ttl: Int): SPNSMessageData {
            var encryptionEnabled = EncryptionChecks.isEncryptionEnabled(context)

            // Decryption is attempted only when encryption is enabled for the app and the payload
            // itself is marked as encrypted.
            return createMessageWithOptions(context, data, originalPriority, priority, sentTime, ttl, encryptionEnabled && SPNSEncryptionHelper.isPayloadEncrypted(data))
        }

        @JvmStatic
        fun createMessageWithOptions(context: Context, data: MutableMap<String, String>, originalPriority: Int, priority: Int, sentTime: Long, ttl: Int, encryptedPayload: Boolean): SPNSMessageData {
            var requestId: Long? = null
            // The id key is removed only after a successful parse. An empty or non-numeric value
            // stays in data and is later copied into extra data like any other key.
            if (data.containsKey("SPNS-Request-Id")) {
                val requestIdValue = data["SPNS-Request-Id"]
                if (requestIdValue?.isEmpty() == false) {
                    try {
                        requestId = java.lang.Long.parseLong(requestIdValue)
                        data.remove("SPNS-Request-Id")

                    } catch (e: NumberFormatException) {
                        Log.e("SPNS", "Failed to parse request id as Long value.", e)
                    }

                } else {
                    Log.w("SPNS", "Request id is empty.")
                }
            }

            // remove returns null for an absent key, so a missing title, subtitle or image URL
            // becomes null instead of failing.
            val title = decodeUrlValue("SPNS-Message-Title", data.remove("SPNS-Message-Title"))
            val subtitle = decodeUrlValue("SPNS-Message-Subtitle", data.remove("SPNS-Message-Subtitle"))
            val imageUrl = decodeUrlValue("SPNS-Image-URL", data.remove("SPNS-Image-URL"))

            val text = if (data.containsKey("SPNS-Message-Text")) {
                decodeUrlValue("SPNS-Message-Text", data.remove("SPNS-Message-Text"))
            } else {
                null
            }

            // The loop below iterates over a copy of the keys because it removes the encrypted
            // entry from data while iterating.
            val extraData = HashMap<String, String>(data.size)

            // Move everything else to the extra data map.
            for (d in data.keys.toList()) {
                if ("SPNS-Encrypted-Payload" == d && encryptedPayload) {
                    // Decrypted pairs are merged into the same map, so they can overwrite plain
                    // keys already copied or be overwritten by later ones, depending on the map's
                    // iteration order. When encryptedPayload is false, this key is decoded like
                    // any ordinary extra.
                    extraData.putAll(SPNSEncryptionHelper.decryptFromJwt(context, data[d]!!))
                    data.remove(d)
                } else {
                    val value = decodeUrlValue(d, data[d])
                    // Values that fail to decode are dropped from extra data rather than kept in
                    // raw form.
                    if (value != null) {
                        extraData[d] = value
                    }
                }
            }

            return SPNSMessageData(requestId, extraData, title, subtitle, text, imageUrl, originalPriority, priority, sentTime, ttl, encryptedPayload)
        }
    }
}
