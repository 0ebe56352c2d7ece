/*
 * Runs one synchronization round against the SPNS backend. call registers with the cloud messaging
 * provider and then picks a request. It sends a full RegistrationRequest when push is enabled and
 * the registration ID changed, or when shouldSync reports that a full sync is due; otherwise it
 * uses whatever the subclass returns from createTask, which may be nothing. A successful request
 * updates the last ping date, and the new registration ID is returned whether or not a request was
 * sent. shouldSync runs its checks in a fixed order and returns at the first one that decides.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.util.Date

/**
 * Performs SPNS synchronization against cloud messaging service.
 */
abstract class SyncTaskBase(context: Context, preferences: SpnsPreferences) : SpnsTask(context, preferences) {
    @Throws(SPNSException::class)
    override fun call(): String {
        val preferences = this.preferences as SpnsPreferences
        val cloudMessagingClient: CloudMessagingClient = CloudMessagingClient[context, preferences]
        // Read before register() so that a changed ID can be detected afterwards.
        val oldRegistrationId: String? = preferences.getRegistrationId()
        val requestPerformed: Boolean
        val registrationId: String = cloudMessagingClient.register()
        // An empty ID ends the round with an empty string and no request.
        if (registrationId.length == 0) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", "Empty registration ID received from provider.")
            }
            return ""
        }
        val context: Context = this.context
        val task: SpnsApiRequest?
        if (preferences.isPushEnabled() && registrationId != oldRegistrationId) {
            // these are sub classes of SpnsApiRequest
            if (LogConfig.LOG_ENABLED) {
                Log.i("SPNS", "A new registration ID has been received")
            }
            if (TextUtils.isEmpty(registrationId)) {
                throw SPNSException("Invalid new registration id.")
            }
            task = RegistrationRequest(context, preferences)
        } else if (shouldSync(preferences)) {
            task = RegistrationRequest(context, preferences)
        } else {
            task = createTask(context, preferences)
        }
        if (task != null) {
            val taskName: String? = task.name
            if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", String.format("Synchronizing data: %s", taskName))
            }
            try {
                task.call()
                // Set after every successful request, full registration included;
                // UnsavedDataSyncTask compares it with PING_INTERVAL to space out pings.
                preferences.setLastPingDate()
                if (LogConfig.LOG_ENABLED) {
                    Log.d("SPNS", String.format("Synchronization performed successfully: %s", taskName))
                }
            } catch (ex: SPNSException) {
                if (LogConfig.LOG_ENABLED) {
                    Log.e("SPNS", String.format("Synchronization failed: %s", taskName))
                }
                throw ex
            } catch (e: RuntimeException) {
                if (LogConfig.LOG_ENABLED) {
                    Log.e("SPNS", String.format("Synchronization failed: %s", taskName))
                }
                if ((e as Any) is SPNSException) {
                    throw e
                }
                // Other runtime failures are wrapped, so callers of call only have to handle
                // SPNSException.
                throw SPNSException("Failed to perform SPNS background task", e)
            }
            requestPerformed = true
        } else {
            requestPerformed = false
        }
        if (!requestPerformed && LogConfig.LOG_ENABLED) {
            Log.d("SPNS", "No changes to synchronize")
        }
        // Returned even when nothing was sent, so callers always receive the current ID.
        return registrationId
    }

    /**
     * Creates the task to be performed when data synchronization is needed.
     */
    abstract fun createTask(context: Context, preferences: SpnsPreferences): SpnsApiRequest?

    /**
     * Determines if the full synchronization (same as initial registration) is needed. The default
     * implementation checks for:
     * <br></br><br></br>
     *  * the application version number change
     *
     *  * a missing device secret
     *
     *  * the unique installation identifier change
     *
     *  * failed request dirty flag
     *
     *  * a missing last full synchronization date
     *
     *  * encryption needs to be enabled but public key is missing
     *
     *  * push messaging being enabled and the last full synchronization being older than the sync interval,
     *  unless a message has been received recently
     */
    open fun shouldSync(preferences: SpnsPreferences): Boolean {
        val lastRegisteredAppVersion: Long = preferences.getAppVersion()
        // Stays 0 when package info cannot be read; otherwise it comes from getLongVersionCode on
        // API 28 and later, and from versionCode before that.
        var currentAppVersion: Long = 0
        val context: Context = this.context
        val appPackage: String = context.getPackageName()
        val pm: PackageManager = context.getPackageManager()
        var info: PackageInfo? = null
        try {
            info = pm.getPackageInfo(appPackage, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            if (LogConfig.LOG_ENABLED) {
                Log.w("SPNS", String.format("Failed to get application info for package %s", appPackage), e)
            }
        }
        if (info == null) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", "Unable to get PackageInfo")
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentAppVersion = info.getLongVersionCode()
            } else {
                currentAppVersion = info.versionCode.toLong()
            }
        }
        // Only an upgrade counts: a stored 68 and a current 69 force a full sync, while a
        // downgrade to 67 does not.
        if (currentAppVersion > lastRegisteredAppVersion) {
            return true
        }
        val deviceSecret: String? = preferences.getDeviceSecret()
        if (deviceSecret == null || deviceSecret.isEmpty()) {
            return true
        }
        val registeredAndroidId: String? = preferences.getAdvertisingId()
        var androidId: String? = null
        try {
            // A configuration error leaves androidId null, and a null ID never forces a sync
            // below.
            val provider: UniqueInstallationIdentifierProvider = CloudMessagingClient[this.context, preferences].uniqueInstallationIdentifierProvider
            androidId = (provider as AdvertisingIdProvider).getAdvertisingId(this.context)
        } catch (e: SPNSConfigurationException) {
            if (LogConfig.LOG_ENABLED) {
                Log.e("SPNS", "Unique installation identifier is not available.", e)
            }
        }
        if (androidId != null && androidId != registeredAndroidId) {
            return true
        }
        if (preferences.hasDirtyData()) {
            return true
        }
        // Past this point the date is non-null, which the elapsed-time calculation at the end
        // relies on.
        val lastFullSyncDate: Date = preferences.getLastFullSyncDate()
                ?: return true // null last full sync date triggers full sync
        if (EncryptionChecks.isEncryptionEnabled(this.context)) {
            // Read under the raw key encryptionPublicKey; a null or empty value forces a sync only
            // while encryption is enabled.
            val encryptionPublicKey: String? = preferences.getString("encryptionPublicKey", null)
            if (encryptionPublicKey == null || encryptionPublicKey.isEmpty()) {
                return true
            }
        }
        val lastReceiveDate: Date? = preferences.getLastReceiveDate()
        val now: Long = System.currentTimeMillis()
        // A message received within RECEIVE_INTERVAL ends the checks with false and skips the push
        // interval test, but only after every check above has passed.
        if (lastReceiveDate != null && now - lastReceiveDate.getTime() <= RECEIVE_INTERVAL) {
            return false // an SPNS message has been received recently
        }
        val elapsedTimeSinceLastSync: Long = now - lastFullSyncDate.getTime()
        // With push disabled this is always false, however old the last full sync is.
        val pushSyncInterval: Boolean = preferences.isPushEnabled() && elapsedTimeSinceLastSync > PUSH_SYNC_INTERVAL
        return pushSyncInterval
    }

    companion object {
        /**
         * Taken from Constants; PING_INTERVAL is read by UnsavedDataSyncTask rather than here.
         */
        val PUSH_SYNC_INTERVAL: Long = Constants.PUSH_SYNC_INTERVAL
        val RECEIVE_INTERVAL: Long = Constants.RECEIVE_INTERVAL
        val PING_INTERVAL: Long = Constants.PING_INTERVAL
    }
}
