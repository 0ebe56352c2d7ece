package app.banner

import cdp.CdpProvider
import consent.ConsentManager
import app.deviceid.DeviceIdProvider
import kotlinx.coroutines.CoroutineScope
import app.coroutines.AppScope
import session2.AccountConfig

/**
 * Shared dependencies for the ad routines; scope is the application-wide scope, so work launched
 * in it outlives individual screens.
 */
class AdSdkContext(
    val userProfileProvider: AccountConfig,
    val deviceIdProvider: DeviceIdProvider,
    val cdpProvider: CdpProvider,
    val consentsProvider: ConsentManager,
    appScope: AppScope
) {
    val scope: CoroutineScope = appScope
}
