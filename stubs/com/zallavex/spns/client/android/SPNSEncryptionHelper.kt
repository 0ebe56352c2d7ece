/*
 * Stand-in for the SPNS push SDK's optional payload-encryption module (SPNSEncryptionHelper), which no
 * registry serves. The module's key pair is made when the push server enables encryption, which this
 * build can't reach, so the device holds no key: encryption is off, no public key or auth secret is
 * registered, and an encrypted payload can't be opened. Only the members the SDK's own files call.
 */
package com.zallavex.spns.client.android

import android.content.Context

object SPNSEncryptionHelper {
    @JvmStatic fun isEncryptionEnabled(context: Context): Boolean = getPublicKeyStr(context) != null

    @JvmStatic fun isPayloadEncrypted(data: Map<String, String>): Boolean = data.containsKey("SPNS-Encrypted-Payload")

    @JvmStatic fun getPublicKeyStr(context: Context): String? = null

    @JvmStatic fun getAuthSecretStr(context: Context): String? = null

    @JvmStatic fun decryptFromJwt(context: Context, jwt: String): Map<String, String> =
        throw IllegalStateException("No payload key on this device")
}
