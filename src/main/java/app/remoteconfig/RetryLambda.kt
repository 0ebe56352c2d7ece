package app.remoteconfig

import app.remoteconfig.RemoteConfigProvider.Companion.TAG
import logging.LogTag
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import kotlinx.coroutines.launch

class RetryLambda (private val provider: RemoteConfigProvider) {

    private var listenerRegistered = false


    suspend operator fun invoke() {
        provider.retryWithBackoff(
            maxAttempts = 3,
            initialDelayMillis = 3_000,
            factor = 2.0) {
            initialize()
        }
    }

    // Returns true when another attempt is needed.
    private suspend fun initialize(): Boolean {
        val result = runCatching {
            provider.awaitInitialization()
        }
        // An exception counts as a failed attempt. Set before the signal below, so that its
        // collectors read the fetched values.
        provider.initialized = result.getOrDefault(false)
        // This runs whenever awaitInitialization did not throw, even when it returned false, so
        // each such attempt emits; the update listener is registered only once.
        result.onSuccess {
            provider.fetchChannel.emit(Unit)
            if (listenerRegistered) return@onSuccess
            listenerRegistered = true
            provider.config.addOnConfigUpdateListener(object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    // Updated values become visible only after activate succeeds, so subscribers
                    // are notified afterwards.
                    provider.config.activate().addOnSuccessListener {
                        provider.scope.launch { WaitLambda(provider)() }
                    }
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    // Nothing to do on realtime update errors.
                }
            })
        }



        LogTag.debug(TAG, "initialize done (success: ${provider.initialized})")
        return provider.initialized == false
    }
}
