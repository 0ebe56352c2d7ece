package ads.banner

import com.appnexus.opensdk.SDKSettings

/**
 * The advertising id that the ad SDK may send with its requests: set by the ad routines
 * (app.banner.AdvertisingIdRoutine, ConsentFlagUpdate) from the advertising and device-information
 * consents, null without them. [refresh] applies it to the Xandr SDK, whose requests carry the
 * device's advertising id only while one is consented.
 */
object ConsentHolder {
    @Volatile
    var value: String? = null

    fun refresh() {
        SDKSettings.disableAAIDUsage(value == null)
    }
}
