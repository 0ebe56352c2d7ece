package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import kotlin.reflect.KClass

/**
 * Provides cloud messaging client implementation.
 */
internal object ClientFactory {

    /**
     * Logs the failure before wrapping it, so callers only need to throw the returned exception.
     */
    fun createException(message: String, cause: Throwable): SPNSCloudMessagingException {
        if (LOG_ENABLED) {
            Log.e("SPNS", message, cause)
        }
        return SPNSCloudMessagingException(message, cause)
    }

    /**
     * The client class is loaded by name, so a messaging module that is not packaged shows up as
     * an SPNSException rather than a link error.
     */
    private fun instantiateClient(
        context: Context,
        className: String,
        preferences: SpnsPreferences
    ): CloudMessagingClient {
        val initarg = LinkedHashMap<KClass<*>, Any>()
        initarg[Context::class] = context
        initarg[SpnsPreferences::class] = preferences
        return ReflectionHelper.create(className, CloudMessagingClient::class, initarg)
    }

    /**
     * Creates full SPNS client implementation, which depends on the cloud messaging module.
     *
     * @param context     Context of current application (needed to work with system APIs).
     * @param preferences Shared preferences for SPNS plugin.
     * @return Client implementation matched to the current cloud messaging module.
     */
    @Synchronized
    @Throws(SPNSConfigurationException::class)
    fun createClient(context: Context, preferences: SpnsPreferences): CloudMessagingClient {
        // Try the configured client implementation first, Google is used by default.
        var className: String? = preferences.getServiceType()
        // A null service type falls back to the Google client.
        if (className == null) {
            className = "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"
        }

        try {
            return instantiateClient(context, className, preferences)
        } catch (exception: SPNSException) {
            // Preferred cloud messaging module is not available, fall back to the other one.
            val unavailableMessage: String
            val fallbackUnavailableMessage: String
            val fallbackClassName: String
            // Any configured class other than the Huawei client, including an unknown name, falls
            // back to the Huawei client.
            if ("com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient" == className) {
                unavailableMessage = "Huawei services module is not available."
                fallbackUnavailableMessage = "Play services module is not available."
                fallbackClassName = "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"
            } else {
                unavailableMessage = "Play services module is not available, checking Huawei services."
                fallbackUnavailableMessage = "Huawei services module is not available."
                fallbackClassName = "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient"
            }
            if (LOG_ENABLED) {
                Log.w("SPNS", unavailableMessage)
            }

            try {
                return instantiateClient(context, fallbackClassName, preferences)
            } catch (fallbackException: SPNSException) {
                // All possible client implementations instantiation failed.
                if (LOG_ENABLED) {
                    Log.w("SPNS", fallbackUnavailableMessage)
                }
                // Only one fallback is tried. When both clients fail, a configuration error is
                // raised and the original exceptions are not attached.
                throw SPNSConfigurationException("Cloud mobile services are missing from project. " +
                        "Make sure you included either Google or Huawei modules")
            }
        }
    }
}
