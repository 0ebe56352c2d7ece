/*
 * Keeps the shared ConsentHolder in step with two advertising consents. For each consent state the
 * flow emits, it reloads the device id, stores that id or null, and then refreshes the holder.
 */
package app.banner

import ads.banner.ConsentHolder
import consent.ConsentType

/**
 * Handler for advertising ID. Updates the consented advertising ID on consent changes.
 */
class AdvertisingIdRoutine(
    private val dependencies: AdSdkContext
) {
    suspend fun run() {

        val flow = dependencies.consentsProvider.consentStates(
            ConsentType.SPAD_ADVERTISING,
            ConsentType.PURPOSE1_DEVICE_INFORMATION
        )

        flow.collect { consent ->
            val updated = dependencies.deviceIdProvider.load()
            // A state that is not consented gives null, so the holder drops the id.
            val consentedAdvertisingId = updated.takeIf { consent.isConsented }
            logd(TAG) { "flag update. consent: $consent, consentedAdvertisingId: $consentedAdvertisingId" }
            updateFlag(consentedAdvertisingId)
        }
    }

    private fun updateFlag(consentedAdvertisingId: String?) {
        ConsentHolder.value = consentedAdvertisingId
        ConsentHolder.refresh()
    }

    private companion object {
        private const val TAG = "AdvertisingIdHandler"
    }
}
