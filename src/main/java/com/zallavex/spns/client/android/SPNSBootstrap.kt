/*
 * Creates and caches the shared SPNS client in SPNS.instance, built either from an explicit
 * SpnsConfiguration or from a property file in the app assets. SPNS.usedPropertiesFileName records
 * which file built the cached client, or null for a configuration-built one, and the getters
 * compare against it to decide whether to rebuild.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.io.InputStream
import java.util.Properties

class SPNSBootstrap {

    @Synchronized
    fun getInstance(context: Context): SPNS {
        // Reads spns.properties only when no client exists; a cached client is returned as is,
        // whatever file or configuration built it.
        return SPNS.instance ?: getInstanceWithPropertyFile(context, "spns.properties")
    }

    @Synchronized
    fun getInstanceWithConfiguration(context: Context, configuration: SpnsConfiguration): SPNS {
        val preferences = SpnsPreferences.getInstance(context)
        // Recreate the client when the configuration differs from the stored one
        if (SPNS.instance == null || configuration != preferences.getSpnsConfiguration()) {
            // With the name cleared, a later getInstanceWithPropertyFile call sees a mismatch for
            // any file and rebuilds from it.
            SPNS.usedPropertiesFileName = null
            SPNS.instance = Client(context, configuration)
        }
        return SPNS.instance ?: run {
            SPNS.usedPropertiesFileName = null
            Client(context, configuration)
        }
    }

    @Synchronized
    fun getInstanceWithPropertyFile(context: Context, propertyFileName: String): SPNS {
        if (SPNS.instance == null || propertyFileName != SPNS.usedPropertiesFileName) {
            SPNS.instance = createFromPropertyFile(context, propertyFileName)
        }
        return SPNS.instance ?: createFromPropertyFile(context, propertyFileName)
    }

    companion object {

        @JvmStatic
        fun createFromPropertyFile(context: Context, propertyFileName: String): Client {
            val config = synchronized(SpnsConfiguration.DEFAULT) {
                try {
                    context.assets.open(propertyFileName).use { inputStream ->
                        val properties = Properties()
                        properties.load(inputStream)

                        val configuration = SpnsConfiguration()
                        // Uses fcmSender, falls back to gcmSender, and stays null when neither key
                        // is present.
                        configuration.fcmSender = properties.getProperty("fcmSender",
                                properties.getProperty("gcmSender", null))
                        configuration.spnsSecret = properties.getProperty("spnsSecret", null)
                        // parseBoolean yields false for a missing key or for any value other than
                        // true, ignoring case.
                        configuration.isDebug = java.lang.Boolean
                                .parseBoolean(properties
                                        .getProperty("debug"))

                        if (configuration.spnsSecret.isNullOrEmpty()) {
                            throw SPNSConfigurationException("Property file does not contain the SPNS Secret!")
                        }

                        configuration
                    }
                } catch (e: Exception) {
                    // Every failure, including a missing asset, a parse error and the
                    // missing-secret exception above, is rethrown wrapped with the file name.
                    throw invalidConfiguration(propertyFileName, e)
                }
            }
            // Recorded only after parsing succeeds, so a failed load leaves the previous file name
            // in place.
            SPNS.usedPropertiesFileName = propertyFileName
            return Client(context, config)
        }

        private fun invalidConfiguration(file: String, t: Throwable): SPNSConfigurationException {
            return SPNSConfigurationException(
                    String.format("The configuration file %s is missing or invalid", file), t)
        }
    }
}
