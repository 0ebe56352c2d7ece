/*
 * Registers the device with the SPNS server and stores what the server sends back. getPostBody
 * builds a JSON object from SpnsPreferences: the token, the push and in-app flags, optional tags
 * and, when client-side encryption is on, the key material. On a 200 or 201 response, parseHeaders
 * saves the device secret and the advertising id, and getResultForSuccess records the app version
 * and the sync date. Because shouldUseAuthentication depends on whether a secret is stored,
 * registrations after the one that saves it stop using authentication.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

internal class RegistrationRequest(context: Context, preferences: SpnsPreferences) : SyncRequestTask(context, preferences) {

    override val name: String
        get() = "Registration"

    override fun getPostBody(): String {
        val result = JSONObject()
        val spnsPreferences = preferences as SpnsPreferences
        val deviceToken = spnsPreferences.getRegistrationId()
        result.put("token", deviceToken)
        // This is true only when push is enabled and a token exists; push enabled with an empty
        // token sends false.
        result.put("push_enabled", spnsPreferences.isPushEnabled() && !TextUtils.isEmpty(deviceToken))
        result.put("in_app_enabled", spnsPreferences.isInAppEnabled())

        val tags = spnsPreferences.getTags()
        // With no tags the "tags" key is left out entirely instead of being sent as an empty
        // array.
        if (!tags.isEmpty()) {
            result.put("tags", JSONArray(tags))
        }

        //client-side encryption info
        if (EncryptionChecks.isEncryptionEnabled(context)) {
            val publicKey = SPNSEncryptionHelper.getPublicKeyStr(context)
            val authSecret = SPNSEncryptionHelper.getAuthSecretStr(context)
            // If either the public key or the auth secret is missing, neither field is sent.
            if (publicKey != null && authSecret != null) {
                result.put("public_key", publicKey)
                result.put("auth_secret", authSecret)
            }
        }
        return result.toString()
    }

    // Registration may also be answered with 201 (Created).
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return super.isResponseCodeAcceptable(responseCode) || responseCode == 201
    }

    // After a successful registration, record the app version and the full sync date.
    @Throws(Exception::class)
    override fun getResultForSuccess(responseBody: String): Any? {
        // The superclass result is returned unchanged once the version and sync date are stored.
        val resultForSuccess = super.getResultForSuccess(responseBody) as Void?

        val prefs = preferences as SpnsPreferences
        val packageName = context.packageName
        val pm = context.packageManager
        var info: PackageInfo? = null
        try {
            info = pm.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            if (LogConfig.LOG_ENABLED) Log.w("SPNS", String.format("Failed to get application info for package %s", packageName), e)
        }

        val appVersion: Long
        if (info == null) {
            if (LogConfig.LOG_ENABLED) Log.e("SPNS", "Unable to get PackageInfo")
            appVersion = 0
        } else {
            // API 28 and above reads longVersionCode; below that the int versionCode is widened.
            // Missing PackageInfo stores 0.
            appVersion = if (Build.VERSION.SDK_INT >= 28) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
        }

        prefs.setAppVersion(appVersion)
        prefs.setLastFullSyncDate()
        return resultForSuccess
    }

    // Authentication is used as long as no device secret has been stored.
    override fun shouldUseAuthentication(): Boolean {
        val current = preferences.getDeviceSecret()
        return current.isNullOrEmpty()
    }

    // Registration returns the device secret in the 'X-SPNS-Device-Secret' header field.
    override fun parseHeaders(body: String?, headerFields: Map<String, List<String>>?) {
        // This is read before setDeviceSecret below, so it shows whether a secret was stored
        // before this response; errors are logged only in that case.
        val currentAuthenticationState = shouldUseAuthentication()
        if (headerFields == null || headerFields.isEmpty()) {
            if (currentAuthenticationState && LogConfig.LOG_ENABLED) Log.e("SPNS", "There are no header fields at first registration. Device secret cannot be saved.")
            return
        }

        // An absent or empty header leaves any stored secret untouched.
        val deviceSecret = getHeader(headerFields, "X-SPNS-Device-Secret")
        if (deviceSecret.isNullOrEmpty()) {
            if (currentAuthenticationState && LogConfig.LOG_ENABLED) Log.e("SPNS", "X-SPNS-Device-Secret header field has no value at first registration. Device secret cannot be saved.")
            return
        }

        val prefs = preferences as SpnsPreferences
        prefs.setDeviceSecret(deviceSecret)

        // Store the unique installation identifier along with the device secret.
        var advertisingId: String? = null
        try {
            // A SPNSConfigurationException here leaves the advertising id unset, but the secret
            // has already been saved; only a non-empty id is stored.
            val rs = CloudMessagingClient[context, prefs].uniqueInstallationIdentifierProvider
            advertisingId = (rs as InstallationIdentifierProvider).getAdvertisingId(context)
        } catch (e: SPNSConfigurationException) {
            if (currentAuthenticationState && LogConfig.LOG_ENABLED) Log.e("SPNS", "Unique installation identifier is not available.", e)
        }
        if (!advertisingId.isNullOrEmpty()) {
            prefs.setAdvertisingId(advertisingId)
        }
    }
}
