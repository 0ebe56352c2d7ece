/*
 * Fetches and activates remote config values, and serves them only after a fetch has succeeded.
 * Building the provider launches RetryLambda in the given scope. RetryLambda calls
 * awaitInitialization up to three times with backoff, stores the outcome in initialized and emits
 * on fetchChannel. Reads go through findValue, so they return null until initialized is true.
 */
package app.remoteconfig

import logging.LogTag
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class RemoteConfigProvider(
    internal val scope : CoroutineScope,
    private val remoteConfigApp: FirebaseApp) {
    internal val config by lazy { FirebaseRemoteConfig.getInstance(remoteConfigApp) }
    internal var initialized = false
    internal val fetchChannel = MutableSharedFlow<Unit>(replay = 1)
    /**
     * Launched from the initializer, so the fetch starts as soon as the provider is built;
     * fetchChannel is declared above, so it exists before the launched code emits.
     */
    internal var listener: Job? = scope.launch { RetryLambda(this@RemoteConfigProvider)() }
    suspend fun awaitInitialization(): Boolean {
        LogTag.debug(TAG, "init Firebase remote config")

        var configFetched: Boolean? = null
        // If the 15-second timeout expires, configFetched stays null, and the method logs a
        // warning and returns false.
        withTimeoutOrNull(15 * 1_000L) {
            configFetched = suspendCancellableCoroutine<Boolean> { continuation ->
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600.seconds.inWholeSeconds)
                    .build()
                config.setConfigSettingsAsync(configSettings)
                    .onSuccessTask { config.fetchAndActivate() }
                    .addOnSuccessListener { continuation.resume(true) }
                    .addOnFailureListener { continuation.resume(false) }
                    .addOnCanceledListener { continuation.resume(false) }
            }
        }

        return configFetched ?: run {
            LogTag.warn(TAG, "Firebase remote config init timeout")
            false
        }
    }

    /**
     * A value that cannot be read as a number yields null instead of an exception.
     */
    fun getLongValue(key: String?): Long? {
        return try {
            findValue(key)?.asLong()
        } catch (e: Throwable) {
            null
        }
    }

    fun getStringValue(key: String?): String? = findValue(key)?.asString()

    // Only values that actually came from the remote backend are returned.
    internal fun findValue(key: String?): FirebaseRemoteConfigValue? {
        if (!initialized || key == null || key.isBlank()) {
            return null
        }

        val value = config.all[key]
        // Default and static values are dropped, so a key with no fetched value reads as null.
        return value?.takeIf { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }
    }

    // Calls block until it returns false or maxAttempts is reached, waiting longer after each call.
    suspend fun retryWithBackoff(
        maxAttempts: Int,
        initialDelayMillis: Long,
        factor: Double,
        block: suspend () -> Boolean
    ) {
        // With 3 attempts, 3000 ms and factor 2.0, the waits are 3000, 6000 and 12000 ms; a wait
        // also follows the last call.
        var currentDelay = initialDelayMillis
        repeat(maxAttempts) {
            if (!block()) return
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong()
        }
    }

    companion object {
        internal const val TAG = "RemoteConfigProvider"
    }
}
