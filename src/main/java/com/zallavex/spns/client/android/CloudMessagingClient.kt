package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log

/**
 * <p>Base class for the cloud messaging client implementations. Subclasses use a suitable
 * cloud messaging service to perform device registration.</p>
 * <p>
 * <p>Collaborates with [SpnsPreferences] to store device and application information which
 * may be required by cloud messaging client.</p>
 */
internal abstract class CloudMessagingClient(
    /**
     * Returns [android.content.Context] which is used to perform operations on Android
     * device and register with cloud messaging service.
     *
     * @return Context instance.
     */
    val context: Context,
    /**
     * Returns [SpnsPreferences] to get preferences data related to cloud messaging plugin.
     *
     * @return Shared preferences implementation for the cloud messaging plugin.
     */
    val preferences: SpnsPreferences,
    /**
     * Returns [AdvertisingIdSource] to get unique device identifier which is used to
     * differentiate one device installation from another.
     *
     * @return Advertising ID source implementation.
     */
    val uniqueInstallationIdentifierProvider: AdvertisingIdSource
) {

    /**
     * Runs from the base constructor before subclass properties are initialised, so checkServices
     * must not rely on subclass state.
     */
    init {
        checkServices()
    }

    @Throws(SPNSCloudMessagingException::class)
    protected abstract fun checkServices()

    /**
     * Returns symbolic constant which determines currently used service type.
     *
     * @return Currently used cloud messaging implementation.
     */
    abstract val pushServiceType: String

    @get:Throws(SPNSException::class)
    protected abstract val registrationId: String

    @Throws(SPNSConfigurationException::class)
    abstract fun validateConfiguration(configuration: SPNSConfiguration)

    @Synchronized
    @Throws(SPNSCloudMessagingException::class)
    fun register(): String {
        // Some services may return an empty string for a registration ID
        // on init.
        var registrationId: String
        try {
            registrationId = this.registrationId
        } catch (exception: SPNSException) {
            throw createAndLogException("Failed to get Instance ID token for Cloud Messaging.", exception)
        }

        // A known invalid ID returns an empty string and leaves the stored ID untouched.
        if (Constants.INVALID_REGISTRATION_IDS.contains(registrationId)) {
            if (LOG_ENABLED) {
                Log.d(
                    "SPNS",
                    "New registration id ($registrationId) is not valid."
                )
            }
            // An empty result tells the caller that no usable registration ID exists right now.
            return ""
        }

        try {
            // Store obtained token in shared preferences only if it is not empty.
            if (registrationId.isNotEmpty()) {
                // An empty new ID never overwrites a stored one, so the fallback below can still
                // return the previous ID.
                preferences.setRegistrationId(registrationId)
            } else if (LOG_ENABLED) {
                Log.e("SPNS", "Empty registration ID received for Cloud Messaging.")
            }
        } catch (exception: RuntimeException) {
            throw createAndLogException("Failed to perform book-keeping after registration.", exception)
        }

        // Return requested registration ID.
        val currentRegistrationId = preferences.getRegistrationId()
        // The result is the new ID if it is non-empty, otherwise the stored ID, otherwise an empty
        // string; it is never null.
        if (registrationId.isEmpty()) {
            if (currentRegistrationId == null || currentRegistrationId.isEmpty()) {
                registrationId = ""
            } else {
                // Newly obtained registration ID is empty, so the stored one is returned instead.
                registrationId = currentRegistrationId
            }
        }

        return registrationId
    }

    companion object {
        @JvmStatic
        fun createAndLogException(message: String, failure: Throwable): SPNSCloudMessagingException {
            return ClientFactory.createException(message, failure)
        }

        /**
         * Provides instance of the CloudMessagingClient with respect to the availability
         * of the Cloud Messaging components on device.
         *
         * @param context     Context of current application.
         * @param preferences Shared preferences interface for the cloud messaging plugin.
         * @return Cloud messaging client implementation.
         */
        @JvmStatic
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        operator fun get(context: Context, preferences: SpnsPreferences): CloudMessagingClient {
            return ClientFactory.createClient(context, preferences)
        }
    }
}
