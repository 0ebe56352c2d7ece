package app.banner

import cdp.CdpProvider
import consent.ConsentManager
import app.deviceid.DeviceIdProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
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

    /**
     * Launches the ad routines on [scope] (the app start calls it once): the consented advertising
     * id follows the advertising consents, and the profile and CDP identity flows stay collected.
     */
    fun start() {
        scope.launch { AdvertisingIdRoutine(this@AdSdkContext).run() }
        scope.launch { ConsentFlowRoutine(this@AdSdkContext).run() }
        scope.launch { DeviceIdRoutine(this@AdSdkContext).run() }
        scope.launch { ProfileLoadRoutine(this@AdSdkContext).run() }
    }
}
