package app.devsettings

import app.facsimile.CdpAndFiltersDevSettings
import app.model.subscription.Entitlement
import app.model.subscription.SubscriptionDetails
import app.model.subscription.UserProfile
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first

/**
 * The developer's override of the feed filters: [showHiddenItems] keeps the items the filters
 * would drop; with [useCustomProfile] the filters judge [profile] instead of the signed-in user.
 */
class FeedDevOverride(val showHiddenItems: Boolean, val useCustomProfile: Boolean, val profile: UserProfile)

/**
 * Reads the stored CDP and filter developer settings once; null when none are stored. The made-up
 * profile has the overriding subscriber flags and entitlement keys.
 */
suspend fun readFeedDevOverride(dataStore: AppPreferences): FeedDevOverride? =
    dataStore.observe("dev_cdp_and_filters_settings_key", CdpAndFiltersDevSettings::class).first()?.let {
        FeedDevOverride(
            showHiddenItems = it.feedSegmentDebugMode,
            useCustomProfile = it.overrideUserFilters,
            profile = UserProfile(
                SubscriptionDetails(
                    0,
                    it.userFilterOverrideIsMiniSubscriber,
                    it.userFilterOverrideIsPremiumSubscriber,
                    it.userFilterOverrideIsSubscriber,
                ),
                ArrayList(it.userFilterOverrideEntitlements.map { key -> Entitlement(key = key) }),
            ),
        )
    }
