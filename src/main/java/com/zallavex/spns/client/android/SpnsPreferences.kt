package com.zallavex.spns.client.android

import android.content.Context
import android.os.Bundle
import android.util.Log
import java.lang.reflect.Modifier
import java.util.Calendar
import java.util.Date

/**
 * A class for accessing the shared preferences used by SPNS.
 */
class SpnsPreferences
/**
 * Create an instance.
 *
 * @param context The application context.
 */
internal constructor(context: Context) : PushPreferences(context) {

    // Migration reads old preference data through a class loader bound to this instance.
    override val migrationClassLoader: ClassLoader
        get() = MigrationClassLoader(this)

    // Quiet time is converted before tags are checked, each step on its own key set.
    override fun migrateTask() {
        migratePreferencesQuietTime()
        migratePreferencesRemoveTooLongTags()
    }

    /**
     * Convert the quiet time values from Long to Integer (minute-of-day).
     */
    @Synchronized
    private fun migratePreferencesQuietTime() {
        // Read once so the log checks below see one consistent setting for the whole migration.
        val debug = isDebugEnabled()

        val quietEnabled = getBoolean(KEY_QUIET_ENABLED, false)
        if (quietEnabled) {
            try {
                // Reading as Long throws ClassCastException when the values are already stored as
                // Int, which ends the migration early.
                val startMillis = getLong(KEY_QUIET_START, 0)
                val endMillis = getLong(KEY_QUIET_END, 0)

                // Values above the number of minutes in a day are old millisecond timestamps.
                if (startMillis > 1440 || endMillis > 1440) {
                    // Only the hour and minute of each old timestamp are kept, in the device's
                    // default time zone.
                    val c = Calendar.getInstance()

                    c.timeInMillis = startMillis
                    val start = TimeOfDay(c)

                    c.timeInMillis = endMillis
                    val end = TimeOfDay(c)

                    val quietTime = QuietTime(start, end)
                    if (debug) {
                        Log.d("SPNS", String.format("Migrating quiet time: the device won't receive push messages from %s to %s.", start, end))
                    }

                    // This stores the values as Int minute-of-day and sets the enabled flag again.
                    setQuietTime(quietTime)
                    apply()
                }
            } catch (e: ClassCastException) {
                if (debug) {
                    Log.w("SPNS", "Quiet time values are stored as integers now, instead of long values, so there is nothing to do.", e)
                }
            }

        }

        // The old time zone key is removed whether or not quiet time was enabled or migrated.
        migratePreferencesRemoveKeys(arrayOf(KEY_QUIET_ZONE))
    }

    @Synchronized
    private fun migratePreferencesRemoveTooLongTags() {
        // The cast holds because getTags always returns a new HashSet, so removing entries does
        // not touch the stored set.
        val tags = getTags() as MutableSet<String>

        var dirty = false
        val it = tags.iterator()
        while (it.hasNext()) {
            val tag = it.next()

            try {
                DeliveryStatisticsScheduler.INSTANCE.checkTagLength(tag)
            } catch (e: SPNSTagNameTooLongException) {
                if (LogConfig.LOG_ENABLED) {
                    Log.i("SPNS", String.format("Migrating tag names: tag name exceeds %d characters, removing: %s", e.tagNameLengthLimit, tag), e)
                }

                // Removal goes through the iterator so the loop does not throw
                // ConcurrentModificationException.
                it.remove()
                dirty = true
            }

        }

        // Nothing is written unless at least one tag was dropped.
        if (dirty) {
            setTags(tags)
            // Marks the data as changed so the shortened tag set is sent to the server later.
            setDirtyData(true)
        }
    }

    override fun migratePreferences(key: String, bundle: Bundle) {
        when (key) {
            KEY_NOTIFICATION_BUILDER -> {
                // The builder class comes from the migration parcelable, not from the bundle, so
                // the bundle value of this key is ignored.
                val builder = SPNSPreferences.SPNSMigrationParcelable.builderClass

                var builderDebug = SPNSPreferences.SPNSMigrationParcelable.builderClassName
                if (builderDebug == null) {
                    builderDebug = "unknown class"
                }

                // result stays null only when no builder class could be resolved, which picks the
                // warning below.
                val result: Unit?
                if (builder != null) {
                    result = Unit

                    if (isDebugEnabled()) {
                        val builderName = builder.name
                        if (builderName != builderDebug) {
                            Log.i("SPNS", String.format("The push notification builder class has been changed from %s to %s.", builderDebug, builderName))
                        }
                    }

                    // This writes the class name under the new key and applies it.
                    setPushNotificationBuilder(builder)
                } else {
                    result = null
                }
                if (result == null) {
                    if (isDebugEnabled()) {
                        Log.w("SPNS", String.format("Failed to migrate the push notification builder class from the old-style preferences file: %s", builderDebug))
                    }
                }
            }
            KEY_TAGS -> {
                val tags = bundle.getStringArray(key)
                if (tags != null) {
                    // The array is turned into a set, so duplicate tags collapse to one entry.
                    val tagSet = listOf(*tags)
                    putStringSet(key, HashSet(tagSet))
                }
            }
            // Old quiet times are copied as Long here; migratePreferencesQuietTime converts them
            // to minute-of-day afterwards.
            KEY_QUIET_START -> putLong(key, bundle.getLong(key))
            KEY_QUIET_END -> putLong(key, bundle.getLong(key))
        }
    }

    private fun validatePushNotificationBuilder(c: Class<*>): Class<out PushNotificationBuilder>? {
        // Only concrete subtypes of PushNotificationBuilder are accepted; interfaces and abstract
        // classes return null.
        return if (!PushNotificationBuilder::class.java.isAssignableFrom(c) || Modifier.isAbstract(c.modifiers)) {
            // Not a concrete push notification builder.
            null
        } else
            c as Class<out PushNotificationBuilder>

    }

    /**
     * Disable the quiet time.
     *
     * Changes can be written asynchronously.
     */
    fun disableQuietTime() {
        // Both time keys are removed, so a later getQuietTime reads 0 even if the flag is turned
        // on again.
        putBoolean(KEY_QUIET_ENABLED, false)
        remove(KEY_QUIET_START)
        remove(KEY_QUIET_END)
        apply()
    }

    /**
     * Get the advertising ID.
     *
     * @return The advertising ID.
     */
    fun getAdvertisingId(): String? {
        return getString(KEY_ADVERTISING_ID, null)
    }

    /**
     * Get the date when the last full message synchronization was performed.
     *
     * @return The date or `null` if the synchronization haven't ever been performed or the date is unknown.
     */
    fun getLastFullSyncDate(): Date? {
        return getDate(KEY_LAST_FULL_SYNC_DATE, null)
    }

    /**
     * Get the date when the device last pinged the server successfully.
     *
     * @return The date or `null` if the device haven't ever pinged the server.
     */
    fun getLastPingDate(): Date? {
        return getDate(KEY_LAST_PING_DATE, null)
    }

    /**
     * Get the date when the device last received a push message.
     *
     * @return The date or `null` if the device haven't ever been received a push message.
     */
    fun getLastReceiveDate(): Date? {
        return getDate(KEY_LAST_RECEIVE_DATE, null)
    }

    /**
     * Get the push notification builder class.
     *
     * @return The push notification builder class configured.
     */
    fun getPushNotificationBuilder(): Class<out PushNotificationBuilder> {
        // With no stored name the basic builder is used.
        val clsName = getString(KEY_NOTIFICATION_BUILDER, null) ?: return BasicPushNotificationBuilder::class.java

        try {
            // Class.forName uses this class's loader, so the builder must be visible to it.
            val builder = validatePushNotificationBuilder(Class.forName(clsName))
            if (builder != null) {
                return builder
            }
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", String.format("Push notification builder class is invalid: %s", clsName))
            }
        } catch (e: ClassNotFoundException) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", String.format("Push notification builder class not found: %s", clsName), e)
            }
        }

        // Default push notification builder (fail-safe)
        return BasicPushNotificationBuilder::class.java
    }

    /**
     * Get the quiet time configured on the device.
     *
     * @return the quiet time configuration. `null` if no quiet time configured.
     */
    fun getQuietTime(): QuietTime? {
        if (getBoolean(KEY_QUIET_ENABLED, false)) {
            // Values are minutes of the day in the range 0 to 1439, as written by setQuietTime.
            val start = getInt(KEY_QUIET_START, 0)
            val end = getInt(KEY_QUIET_END, 0)
            return QuietTime(TimeOfDay(start), TimeOfDay(end))
        }
        return null
    }

    /**
     * Get the class name of the push service configured on the device.
     *
     * @return The class name.
     */
    fun getServiceType(): String? {
        // With no stored value the Google Cloud Messaging client class is returned.
        return getString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient")
    }

    /**
     * Get the tags configured on the device.
     *
     * @return All defined tags
     */
    fun getTags(): Set<String> {
        val array = getStringSet(KEY_TAGS, null)
        // A new copy is returned every time, so callers may change it without touching the stored
        // set.
        return if (array != null) HashSet(array) else HashSet(0)
    }

    /**
     * Reset the push service type to the default one.
     */
    fun resetServiceType() {
        remove(KEY_SERVICE_TYPE)
        apply()
    }

    /**
     * Set the advertising ID.
     *
     * Changes can be written asynchronously.
     *
     * @param advertisingId The advertising ID.
     */
    fun setAdvertisingId(advertisingId: String?) {
        putString(KEY_ADVERTISING_ID, advertisingId)
        apply()
    }

    /**
     * Set the date when the full synchronization of all inbox messages last performed.
     *
     * Changes can be written asynchronously.
     */
    fun setLastFullSyncDate() {
        putCurrentDate(KEY_LAST_FULL_SYNC_DATE)
        apply()
    }

    /**
     * Save the timestamp when the device last pinged the server successfully.
     *
     * Changes can be written asynchronously.
     */
    fun setLastPingDate() {
        putCurrentDate(KEY_LAST_PING_DATE)
        apply()
    }

    /**
     * Save the timestamp when the device last received a push message.
     *
     * Changes can be written asynchronously.
     */
    fun setLastReceiveDate() {
        putCurrentDate(KEY_LAST_RECEIVE_DATE)
        apply()
    }

    /**
     * Set the push notification builder class.
     *
     * @param builderClass The class of [PushNotificationBuilder]; `null` selects [NoPushNotificationBuilder].
     */
    fun setPushNotificationBuilder(builderClass: Class<out PushNotificationBuilder>?) {
        // null is stored as the NoPushNotificationBuilder name, so getPushNotificationBuilder
        // never falls back to the default builder for it.
        val c = builderClass ?: NoPushNotificationBuilder::class.java

        putString(KEY_NOTIFICATION_BUILDER, c.name)
        apply()
    }

    /**
     * Set the quiet time of the device in which the device will not receive push messages.
     *
     * @param quietTime The quiet time.
     */
    fun setQuietTime(quietTime: QuietTime) {
        // Both ends are stored as minute-of-day. For example 22:30 becomes 1350.
        val quietStart = quietTime.start.minuteOfDay()
        val quietEnd = quietTime.end.minuteOfDay()
        putInt(KEY_QUIET_START, quietStart)
        putInt(KEY_QUIET_END, quietEnd)
        // The flag is written last; getQuietTime reads the times only while it is true.
        putBoolean(KEY_QUIET_ENABLED, true)
        apply()
    }

    /**
     * Use Firebase as the push service on the device.
     */
    fun setServiceTypeFirebase() {
        putString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient")
        apply()
    }

    fun setServiceTypeHuawei() {
        putString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient")
        apply()
    }

    /**
     * Save the tags to the preferences file.
     */
    fun setTags(tags: Set<String?>?) {
        putStringSet(KEY_TAGS, tags)
        apply()
    }

    companion object {

        private const val KEY_NOTIFICATION_BUILDER = "notificationBuilder"
        private const val KEY_QUIET_ENABLED = "quietTimeEnabled"
        private const val KEY_QUIET_START = "quietStartTime"
        private const val KEY_QUIET_END = "quietEndTime"
        private const val KEY_QUIET_ZONE = "quietTimeZone"
        private const val KEY_ADVERTISING_ID = "advertisingId"
        private const val KEY_LAST_PING_DATE = "lastPingDate"
        private const val KEY_LAST_RECEIVE_DATE = "lastReceiveDate"
        private const val KEY_LAST_FULL_SYNC_DATE = "lastFullSyncDate"
        private const val KEY_SERVICE_TYPE = "serviceType"
        private const val KEY_TAGS = "tags"

        internal var sInstance: SpnsPreferences? = null

        /**
         * Get a [SpnsPreferences] instance to access the preferences file.
         *
         * @param context The application context.
         * @return A [SpnsPreferences] instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SpnsPreferences {
            // The first context passed is the only one used; later calls reuse that instance.
            val instance = sInstance ?: SpnsPreferences(context)
            sInstance = instance
            return instance
        }
    }
}
