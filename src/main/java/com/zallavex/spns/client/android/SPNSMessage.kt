package com.zallavex.spns.client.android

import android.net.Uri

/**
 * A received push message: its texts, image, request id, priorities, timing and the extra data
 * keys that the sender added.
 */
interface SPNSMessage {
    val requestId: Long?
    val title: String?
    val subtitle: String?
    val text: String?
    val imageUrl: String?
    val originalPriority: Int
    val priority: Int
    val sentTime: Long
    val ttl: Int
    val isEncrypted: Boolean
    val alertMessage: String?
    val extraData: Map<String, String>

    fun toDataUri(): Uri
}
