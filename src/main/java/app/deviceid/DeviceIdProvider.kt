package app.deviceid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import consent.ConsentManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger

/** The device's advertising id for ads and the customer data platform; null where none can be had. */
interface DeviceIdProvider {
    /** Reads the id anew, so a reset or a changed limit-tracking setting is picked up. */
    suspend fun load(): String?

    /** The id read last, reading it first when it was never read. */
    suspend fun readAdId(): String?

    /** The id read last, without reading it. */
    fun provideDeviceId(): String?
}

/**
 * Reads the id from Google Play services on [dispatcher]. With [isEnabled] false, or when the user
 * limits ad tracking, there is no id.
 */
class DeviceIdProviderImpl(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher,
    consentsProvider: ConsentManager,
    private val isEnabled: Boolean,
) : DeviceIdProvider {
    @Volatile private var adId: String? = null
    @Volatile private var loaded = false

    override suspend fun load(): String? {
        val id = if (!isEnabled) null else withContext(dispatcher) {
            runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context) }
                .onFailure { AppLogger.warn("Advertising id not available: %s", it.message) }
                .getOrNull()
                ?.takeUnless { it.isLimitAdTrackingEnabled }
                ?.id
        }
        adId = id
        loaded = true
        return id
    }

    override suspend fun readAdId(): String? = if (loaded) adId else load()

    override fun provideDeviceId(): String? = adId
}
