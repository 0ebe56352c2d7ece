/*
 * Reports whether encryption is enabled, and returns false when the encryption helper classes
 * cannot be linked.
 */
package com.zallavex.spns.client.android

import android.content.Context

object EncryptionChecks {
    @JvmStatic
    fun isEncryptionEnabled(context: Context): Boolean {
        return try {
            SPNSEncryptionHelper.isEncryptionEnabled(context)
        } catch (ignoredLinkageError: NoClassDefFoundError) {
            false
        }
    }
}
