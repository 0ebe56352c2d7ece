/*
 * Holds a received push message, exposes its extra data read-only, and can serialise text and
 * extras into a data URI. Equality and hashing look only at request id, title, subtitle, text and
 * extra data. Two messages that differ only in priority, times, image URL or encryption flag are
 * therefore equal.
 */
package com.zallavex.spns.client.android

import android.net.Uri
import java.util.Collections

class SPNSMessageData internal constructor(
        override val requestId: Long?,
        private val extraDataMap: HashMap<String, String>,
        override val title: String?,
        override val subtitle: String?,
        override val text: String?,
        override val imageUrl: String?,
        override val originalPriority: Int,
        override val priority: Int,
        override val sentTime: Long,
        override val ttl: Int,
        override val isEncrypted: Boolean
) : SPNSMessage {

    override val alertMessage: String?
        get() = text

    /**
     * Wraps the backing map on each access, so callers cannot modify it, but later changes to the
     * backing map show through the view.
     */
    override val extraData: Map<String, String>
        get() = Collections.unmodifiableMap(extraDataMap)

    override fun toDataUri(): Uri {
        val uriBuilder = Uri.Builder()
        // Text is appended first under its fixed key, then each extra entry. An extra with that
        // same key adds a second parameter rather than replacing the first.
        text?.apply { uriBuilder.appendQueryParameter("SPNS-Message-Text", this) }

        extraDataMap.entries.forEach { entry ->
            uriBuilder.appendQueryParameter(entry.key, entry.value)
        }

        // encodedQuery is null when nothing was appended, so a message with no text and no extras
        // yields a data URI with an empty body.
        return Uri.parse("data:application/x-www-form-urlencoded;charset=UTF-8,${uriBuilder.build().encodedQuery ?: ""}")
    }

    /**
     * requestId is omitted here, which still keeps hashing consistent with equals, because equal
     * objects share every hashed field.
     */
    override fun hashCode(): Int {
        var result = 17

        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + extraDataMap.hashCode()

        return result
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is SPNSMessage) {
            // Accepts any SPNSMessage, comparing this message's map with the other object's
            // extraData.
            val therExtraData = other.extraData
            val therRequestId = other.requestId

            return this.requestId == therRequestId &&
                    title == other.title &&
                    subtitle == other.subtitle &&
                    text == other.text &&
                    extraDataMap == therExtraData
        }

        return false
    }

}
