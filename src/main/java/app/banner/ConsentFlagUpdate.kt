/*
 * On each call, loads the device id and stores it in ConsentHolder only when allowed is true
 * (otherwise null), then refreshes the holder.
 */
package app.banner

import ads.banner.ConsentHolder

class ConsentFlagUpdate(
    private val dependencies: AdSdkContext
){

    suspend fun invoke(allowed: Boolean) {
        val advertisingId = dependencies.deviceIdProvider.load()
        val consentedAdvertisingId = advertisingId.takeIf { allowed }
        updateFlag(consentedAdvertisingId)
    }

    private fun updateFlag(consentedAdvertisingId: String?) {
        ConsentHolder.value = consentedAdvertisingId
        ConsentHolder.refresh()
    }
}
