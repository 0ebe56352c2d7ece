/*
 * Keeps the SDK's settings in one named preference store: push and in-app switches, the FCM sender
 * and app secret, device secret, registration id, custom servers, encryption state, pending
 * delivery statuses and cached HTTP headers per URL. Construction first migrates older data: it
 * imports a legacy parcel file, drops obsolete keys, renames the legacy sender key, then calls the
 * subclass hook. Setters write and then call apply(). Some also clear related state: a new app
 * secret or a changed server drops the device secret.
 */
package com.zallavex.spns.client.android

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import java.io.FileNotFoundException
import java.io.IOException

abstract class PushPreferences(context: Context) : PreferenceStore(context, SHARED_PREFERENCES_NAME) {
    init {
        // Runs inside the base constructor, so the open members migrationClassLoader,
        // migratePreferences and migrateTask execute before any subclass property initializers
        // have run.
        migrate(context)
    }

    /**
     * An absent value and an empty value both count as missing. For the app secret, the thrown
     * message reads "The SPNS application secret is not configured properly".
     */
    @Throws(SPNSConfigurationException::class)
    private fun getNonNullStringPreference(key: String, name: String): String {
        return getString(key, null)?.takeIf { it.isNotEmpty() }
            ?: throw SPNSConfigurationException("The $name is not configured properly")
    }

    private fun setConnectionCacheList(list: SPNSHTTPHeaderCacheList) {
        // If serialization throws IOException, apply() is skipped and the failure is only logged
        // when logging is enabled.
        try {
            putSerializable(KEY_CONNECTION_CACHE_LIST, list)
            apply()
        } catch (e: IOException) {
            if (BuildConfig.LOG_ENABLED) Log.e("SPNS", "Failed to serialize connection cache list", e)
        }
    }

    private fun getSpnsHTTPHeaderCacheList(): SPNSHTTPHeaderCacheList {
        // A missing key, or a stored value of another type, yields a new empty list, so callers
        // never get null.
        val list: Any? = getSerializable(KEY_CONNECTION_CACHE_LIST, SPNSHTTPHeaderCacheList())
        return (list as? SPNSHTTPHeaderCacheList) ?: SPNSHTTPHeaderCacheList()
    }

    fun getSPNSHTTPHeaderCache(url: String?): SPNSHTTPHeaderCache? {
        val cacheList = getSpnsHTTPHeaderCacheList()
        if (cacheList.isEmpty())
            return null
        SPNSHTTPHeaderCache().url = url
        // Reads the stored list again and returns the first entry whose url equals the argument,
        // or null when none matches.
        return getSpnsHTTPHeaderCacheList().find { it?.url == url }
    }

    fun setSPNSHTTPHeaderCache(spnsHttpHeaderCache: SPNSHTTPHeaderCache) {
        val cacheList = getSpnsHTTPHeaderCacheList()
        // indexOf relies on SPNSHTTPHeaderCache equality. Only the first equal entry is removed,
        // the new one is appended at the end, and the whole list is written back.
        val idx = cacheList.indexOf(spnsHttpHeaderCache)
        if (idx != -1) {
            cacheList.removeAt(idx)
        }
        cacheList.add(spnsHttpHeaderCache)
        setConnectionCacheList(cacheList)
    }

    /**
     * Reads from storage on each call. It throws when the app secret is absent or empty, while a
     * missing FCM sender comes back as null.
     */
    @Throws(SPNSConfigurationException::class)
    fun getSpnsConfiguration(): SpnsConfiguration {
        val spnsConfiguration = SpnsConfiguration()
        spnsConfiguration.fcmSender = getFcmSender()
        spnsConfiguration.spnsSecret = getSpnsSecret()
        spnsConfiguration.isDebug = isDebugEnabled()
        return spnsConfiguration
    }


    /**
     * All writes are committed by one apply(). The previous secret is read before it is
     * overwritten so that the two can be compared.
     */
    fun setSpnsConfiguration(spnsConfiguration: SpnsConfiguration) {
        val fcmSenderId = spnsConfiguration.fcmSender
        val appSecret = spnsConfiguration.spnsSecret
        // Check if we need to reset the preferences related to the application secret.
        val registeredAppSecret = getString(CONFIG_KEY_SPNS_APP_SECRET, null)

        // Store the new configuration.
        putString(CONFIG_KEY_FCM_SENDER_ID, fcmSenderId)
        putString(CONFIG_KEY_SPNS_APP_SECRET, appSecret)
        putBoolean(CONFIG_KEY_DEBUG, spnsConfiguration.isDebug)

        // Any change, including from unset to a value, removes the device secret. For example, a
        // stored secret "a" replaced by "b" clears it, while writing "a" again keeps it.
        if (appSecret != registeredAppSecret)
            remove(KEY_DEVICE_SECRET)

        apply()
    }

    /**
     * Migrate existing push preferences if necessary.
     *
     * @param context Context for loading resources.
     */
    private fun migrate(context: Context) {
        // The parcel import runs first so that the keys it brings over, such as vibrate or
        // gcmSender, also pass through the removal and rename steps. An exception from any step
        // skips the remaining steps and is always logged.
        try {
            migratePreferencesFromParcel(context)

            migratePreferencesRemoveBuilderParameters()
            migratePreferencesRemoveRegisteredSenderIds()
            migratePreferencesRemoveInvalidRegistrationId()
            migratePreferencesRenameSenderId()
            migrateTask() // Allow subclasses to override migration task.
        } catch (e: Exception) {
            // Ignore the exception, but log.
            Log.w("SPNS", "Failed to migrate the old-style preferences.", e)
        }
    }


    private fun parseAndProcessParcelData(
        context: Context,
        data: ByteArray,
        isDebug: Boolean
    ) {
        // The Parcel comes from the platform pool and is handed back by recycle() in the finally
        // block, whether the import succeeds or fails.
        val parcel = Parcel.obtain()

        try {
            // The old style preferences are stored in a standard bundle.

            val bundle = Bundle(migrationClassLoader)
            // unmarshall leaves the read position at the end of the data, so the position is reset
            // to 0 before the bundle reads from it.
            parcel.unmarshall(data, 0, data.size)

            parcel.setDataPosition(0)
            bundle.readFromParcel(parcel)

            // Migrate all preferences to the new storage.
            for (key in bundle.keySet()) {
                if (key == null)
                    continue

                // Only these two keys are copied here, as booleans. Every other key goes to
                // migratePreferences, whose default does nothing, so such keys are dropped unless
                // a subclass handles them.
                if (key == KEY_QUIET_ENABLED || key == KEY_DIRTY_DATA)
                    putBoolean(key, bundle.getBoolean(key))
                else
                    migratePreferences(key, bundle)
            }

            // Apply changes to the new storage.
            apply()

            // The old file is deleted only after apply() and only when no RuntimeException
            // occurred. A failed import leaves the file in place, so the next construction reads
            // it again.
            val deleted: Boolean = context.deleteFile(OLD_FILE_NAME)
            if (isDebug) {
                if (deleted)
                    Log.i(
                        "SPNS",
                        "Migration complete. The old-style preferences file has been deleted."
                    )
                else
                    Log.w(
                        "SPNS",
                        "Migration complete, but the old-style preferences file couldn't be deleted."
                    )
            }
        } catch (e: RuntimeException) {
            Log.w("SPNS", "Failed to migrate the old-style preferences.", e)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Migrate all preferences from the previous implementation where the preferences were stored
     * in a parcel.
     */
    @Synchronized
    @SuppressLint(value = arrayOf("PrivateApi", "DefaultLocale"))

    private fun migratePreferencesFromParcel(context: Context) {
        // Read from the new store before importing, so a debug flag inside the old file does not
        // affect logging during this pass.
        val isDebug = isDebugEnabled()

        // The whole file is read into memory and the stream is closed by use.
        // FileNotFoundException, the normal case once migration is done, must be caught before its
        // superclass IOException.
        try {
            // Migrate existing preferences from the old-style parcel.
            context.openFileInput(OLD_FILE_NAME).use {inputStream ->
                parseAndProcessParcelData(context,inputStream.readBytes(), isDebug)
            }
        } catch (e: FileNotFoundException) {
            if (isDebug)
                Log.d(
                    "SPNS",
                    "The old-style preferences file does not exist, migration is unnecessary."
                )
        } catch (e: IOException) {
            if (isDebug)
                Log.w("SPNS", "Failed to read the old-style preferences.", e)
        }
    }

    /**
     * Task-specific migration task. This will be called as the last task in the migration.
     */
    open fun migrateTask() {}

    /**
     * Class loader given to the Bundle that reads the old parcel. The default is the system class
     * loader.
     */
    open val migrationClassLoader: ClassLoader
        get() {
            return ClassLoader.getSystemClassLoader()
        }

    /**
     * Called once for each legacy key other than quiet-time and dirty-data. The default ignores
     * the key.
     */
    open fun migratePreferences(key: String, bundle: Bundle) {}

    /**
     * Remove the old push notification builder parameters from the storage.
     */
    @Synchronized
    private fun migratePreferencesRemoveBuilderParameters() {
        val keys = arrayOf(KEY_VIBRATE, KEY_SOUND, KEY_LIGHTS)
        this.migratePreferencesRemoveKeys(keys)
    }

    /**
     * Remove all deprecated registered sender IDs from the old-style storage.
     */
    @Synchronized
    private fun migratePreferencesRemoveRegisteredSenderIds() {
        val keys = arrayOf(KEY_SENDER_IDS)
        this.migratePreferencesRemoveKeys(keys)
    }

    /**
     * Remove the previously invalid FCM registration ID from the storage.
     */
    @Synchronized
    private fun migratePreferencesRemoveInvalidRegistrationId() {
        val keys = arrayOf(KEY_REGISTRATION_ID)
        val registrationId = this.getRegistrationId()
        // The id is removed only when it is non-empty and listed in
        // FCMConstants.invalidRegistrationIds; any other id is left untouched.
        if (registrationId != null && registrationId.isNotEmpty() && FCMConstants.invalidRegistrationIds.contains(
                registrationId
            )
        ) {
            this.migratePreferencesRemoveKeys(keys)
        }
    }

    /**
     * Keys that are not set are skipped, and apply() runs even when nothing was removed.
     */
    @Synchronized
    fun migratePreferencesRemoveKeys(keys: Array<String>) {
        val isDebug = isDebugEnabled()
        for (key in keys) {
            if (isSet(key)) {
                if (isDebug)
                    Log.d("SPNS", String.format("Removing the obsolete '%s' preference.", key))

                remove(key)
            }
        }

        apply()
    }

    /**
     * Rename the old GCM sender ID to the FCM sender ID.
     */
    @Synchronized
    private fun migratePreferencesRenameSenderId() {
        val keyName = CONFIG_KEY_GCM_SENDER_ID_LEGACY
        val senderId = getString(keyName, null)

        // An empty legacy value is treated as absent and left in the store.
        if (senderId == null || senderId.isEmpty()) {
            if (BuildConfig.LOG_ENABLED)
                Log.d("SPNS", "No need to migrate old GCM Sender ID to new FCM Sender ID.")
            return
        }

        if (BuildConfig.LOG_ENABLED)
            Log.d("SPNS", "Migrating old GCM Sender ID to new FCM Sender ID.")

        // Overwrites any fcmSender already stored, then deletes the legacy key; both changes are
        // committed by the same apply().
        putString(CONFIG_KEY_FCM_SENDER_ID, senderId)
        remove(keyName)
        apply()
    }

    fun setPushEnabled(value: Boolean) {
        putBoolean(KEY_ENABLED, value)
        apply()
    }

    fun isPushEnabled(): Boolean = getBoolean(KEY_ENABLED, true)

    fun isInAppEnabled(): Boolean = getBoolean(KEY_IN_APP_ENABLED, true)

    fun setInAppEnabled(value: Boolean) {
        putBoolean(KEY_IN_APP_ENABLED, value)
        apply()
    }

    fun getFcmSender(): String? = getString(CONFIG_KEY_FCM_SENDER_ID, null)

    @Throws(SPNSConfigurationException::class)
    fun getSpnsSecret(): String =
        getNonNullStringPreference(CONFIG_KEY_SPNS_APP_SECRET, "SPNS application secret")

    fun isDebugEnabled(): Boolean = getBoolean(CONFIG_KEY_DEBUG, false)

    fun isDeliveryStatisticsSendingEnabled(): Boolean =
        getBoolean(KEY_DELIVERY_STATISTICS_SENDING_ENABLED, true)

    fun setDeliveryStatisticsSendingEnabled(value: Boolean) {
        putBoolean(KEY_DELIVERY_STATISTICS_SENDING_ENABLED, value)
        apply()
    }

    fun hasDirtyData(): Boolean = isSet(KEY_DIRTY_DATA)

    fun setDirtyData(value: Boolean) {
        // False is recorded by removing the key, because hasDirtyData looks only at whether the
        // key exists.
        if (value)
            putBoolean(KEY_DIRTY_DATA, value)
        else
            remove(KEY_DIRTY_DATA)

        apply()
    }

    fun getRegistrationId(): String? = getString(KEY_REGISTRATION_ID, null)

    fun setRegistrationId(value: String?) {
        putString(KEY_REGISTRATION_ID, value)
        apply()
    }

    fun getDeviceSecret(): String? = getString(KEY_DEVICE_SECRET, null)

    fun setDeviceSecret(value: String?) {
        putString(KEY_DEVICE_SECRET, value)
        apply()
    }

    /**
     * Returns 0 when the key is unset, and also when the stored value can be read neither as a
     * Long nor as an Int.
     */
    fun getAppVersion(): Long = try {
        getLong(KEY_APP_VERSION, 0)
    } catch (e: ClassCastException) {
        // The version may have been stored as an integer.
        try {
            getInt(KEY_APP_VERSION, 0).toLong()
        } catch (e: ClassCastException) {
            0L
        }
    }

    fun setAppVersion(value: Long) {
        putLong(KEY_APP_VERSION, value)
        apply()
    }

    fun getCustomServer(): String? = getString(KEY_CUSTOM_SERVER, null)

    fun setCustomServer(value: String?) {
        // Clearing the server, even when none was set, also drops the device secret. For example,
        // a stored "x" replaced by "x" keeps the secret, while replacing it with "" removes both
        // the server key and the secret.
        val currentValue = getCustomServer()

        // If the new custom server is not the same as the old, reset the device secret.
        if (value == null || value.isEmpty() || value != currentValue)
            setDeviceSecret(null)

        if (value == null || value.isEmpty())
            remove(KEY_CUSTOM_SERVER)
        else
            putString(KEY_CUSTOM_SERVER, value)

        apply()
    }

    fun getCustomPingServer(): String? = getString(KEY_CUSTOM_PING_SERVER, null)

    fun setCustomPingServer(value: String?) {
        val currentValue  = getCustomPingServer()

        // If the new custom ping server is not the same as the old, reset the device secret.
        if (TextUtils.isEmpty(value) || value != currentValue)
            setDeviceSecret(null)

        if (value == null || value.isEmpty())
            remove(KEY_CUSTOM_PING_SERVER)
        else
            putString(KEY_CUSTOM_PING_SERVER, value)

        apply()
    }

    /**
     * Tri-state: null means no value has been stored, as opposed to an explicit false.
     */
    fun isEncryptionEnabled(): Boolean? =
        if (isSet(KEY_ENCRYPTION_ENABLED)) getBoolean(KEY_ENCRYPTION_ENABLED, false) else null

    fun setEncryptionEnabled(value: Boolean?) {
        // processed is Unit when a value was stored and null otherwise. The null case removes the
        // key, so isEncryptionEnabled returns null again.
        val processed = if (value != null) {
            putBoolean(KEY_ENCRYPTION_ENABLED, value)
            Unit
        } else {
            null
        }

        if (processed == null)
            remove(KEY_ENCRYPTION_ENABLED)

        apply()
    }

    fun getEncryptionRemotePublicKey(): String? = getString(KEY_ENCRYPTION_REMOTE_PUBLIC_KEY, null)

    fun setEncryptionRemotePublicKey(remoteKey: String?) {
        putString(KEY_ENCRYPTION_REMOTE_PUBLIC_KEY, remoteKey)
        apply()
    }

    fun getCustomConfigurationServer(): String? =
        getString(PushPreferences.KEY_CUSTOM_CONFIGURATION_SERVER, null)

    fun setCustomConfigurationServer(value: String?) {
        val currentValue = getCustomConfigurationServer()

        // If the new custom Configuration server is not the same as the old, reset the encryption enabled.
        if (value == null || value.isEmpty() || value != currentValue)
            // Passing null removes the encryption key, so isEncryptionEnabled reports null until
            // the flag is set again.
            setEncryptionEnabled(null)

        if (value == null || value.isEmpty())
            remove(PushPreferences.KEY_CUSTOM_CONFIGURATION_SERVER)
        else
            putString(PushPreferences.KEY_CUSTOM_CONFIGURATION_SERVER, value)

        apply()

    }

    /**
     * Returns a new mutable list when the key is missing or holds something other than an
     * ArrayList; the cast does not check element types. Callers change the list and store it back.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    open fun getPendingDeliveryStatuses(): MutableList<DeliveryStatus> {
        val statuses: Any? = getSerializable(KEY_PENDING_DELIVERY_STATUSES, ArrayList<DeliveryStatus>())

        return (statuses as? ArrayList<DeliveryStatus>) ?: ArrayList()
    }


    /**
     * Null or empty input removes the key rather than storing an empty list. apply() runs even
     * after a failed serialization, which commits any other pending edits.
     */
    @Synchronized
    open fun setPendingDeliveryStatuses(statuses: List<DeliveryStatus>?) {
        if (!statuses.isNullOrEmpty()) {
            try {
                putSerializable(KEY_PENDING_DELIVERY_STATUSES, ArrayList(statuses))
            } catch (e: IOException) {
                if (BuildConfig.LOG_ENABLED) Log.e("SPNS", "Failed to serialize pending delivery statuses.", e)
            }
        } else {
            remove(KEY_PENDING_DELIVERY_STATUSES)
        }

        apply()
    }

    /**
     * The read, change and write all happen under this object's monitor. Each incoming status
     * replaces the first pending entry equal to it; statuses not already pending are ignored, not
     * added.
     */
    @Synchronized
    open fun updatePendingDeliveryStatuses(statuses: List<DeliveryStatus>) {
        val pending =  getPendingDeliveryStatuses()

        for (status in statuses) {
            val idx: Int = pending.indexOf(status)
            if (idx != -1)
                pending[idx] = status // Replace the current item
        }

        setPendingDeliveryStatuses(pending)
    }

    /**
     * Drops every pending entry equal to any given status. If nothing remains,
     * setPendingDeliveryStatuses removes the key.
     */
    @Synchronized
    open fun removePendingDeliveryStatuses(statusesToRemove: List<DeliveryStatus>) {
        val pending = getPendingDeliveryStatuses()
        val iter = pending.iterator()

        while (iter.hasNext()) {
            val item = iter.next()
            if (statusesToRemove.contains(item))
                iter.remove()
        }

        setPendingDeliveryStatuses(pending)
    }

    fun getAutomaticLocationUpdatesEnabled(): Boolean = getBoolean(KEY_LOCATION_UPDATES_ENABLED, false)

    fun setAutomaticLocationUpdatesEnabled(value: Boolean) {
        putBoolean(KEY_LOCATION_UPDATES_ENABLED, value)
        apply()
    }

    fun isLocationSendingEnabled(): Boolean = getBoolean(KEY_LOCATION_SENDING_ENABLED, true)

    fun setLocationSendingEnabled(value: Boolean) {
        putBoolean(KEY_LOCATION_SENDING_ENABLED, value)
        apply()
    }

    /**
     * These string values are the keys already stored on devices, so renaming any of them stops
     * existing values from being read.
     */
    companion object {
        private const val SHARED_PREFERENCES_NAME = "SPNS client SDK for Android"
        /**
         * Legacy file in the app's private files directory, opened with openFileInput and deleted
         * after a successful import.
         */
        private const val OLD_FILE_NAME = "push.prefs"

        private const val KEY_VIBRATE = "vibrate"
        private const val KEY_SOUND = "sound"
        private const val KEY_LIGHTS = "lights"
        private const val KEY_CUSTOM_SERVER = "customServer"
        private const val KEY_CUSTOM_PING_SERVER = "customPingServer"
        private const val KEY_CUSTOM_CONFIGURATION_SERVER = "customConfigurationServer"

        private const val KEY_LOCATION_UPDATES_ENABLED = "locationEnabled"
        private const val KEY_PENDING_DELIVERY_STATUSES = "pendingDeliveryStatuses"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_IN_APP_ENABLED = "inAppEnabled"
        private const val KEY_DIRTY_DATA = "dirty_data"
        private const val KEY_REGISTRATION_ID = "registrationId"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_DEVICE_SECRET = "deviceSecret"
        private const val KEY_SENDER_IDS = "senderIds"
        private const val KEY_QUIET_ENABLED = "quietTimeEnabled"
        private const val KEY_ENCRYPTION_ENABLED = "encryptionEnabled"
        private const val KEY_ENCRYPTION_REMOTE_PUBLIC_KEY = "encryptionRemotePublicKey"
        private const val KEY_DELIVERY_STATISTICS_SENDING_ENABLED = "deliveryStatisticsSendingEnabled"
        private const val KEY_LOCATION_SENDING_ENABLED = "locationSendingEnabled"
        private const val KEY_CONNECTION_CACHE_LIST = "connectionCacheList"

        private const val CONFIG_KEY_FCM_SENDER_ID = "fcmSender"

        // Legacy key, only read for migration
        private const val CONFIG_KEY_GCM_SENDER_ID_LEGACY = "gcmSender"
        private const val CONFIG_KEY_SPNS_APP_SECRET = "spnsSecret"
        private const val CONFIG_KEY_DEBUG = "debug"
    }
}
