package com.zallavex.spns.client.android

import java.io.Serializable

/**
 * Contains essential cloud messaging plugin configuration information and defines its behaviour.
 */
data class SPNSConfiguration (
        var fcmSender: String? = null,
        var spnsSecret: String? = null,
        var isDebug: Boolean = false) : Serializable {

    /**
     * The empty companion object lets extension functions be declared on the class itself.
     */
    companion object
}
