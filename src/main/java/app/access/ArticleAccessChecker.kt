package app.access

import feed.model.FreeStatus
import feed.model.MenuItem2
import session2.AccountConfig

/**
 * Whether the user may read an asset, as the trackers report it (hasAccessToAsset): a free asset
 * is open to everyone, any other paid type to a subscriber only, as AccessChanged reports access.
 */
class ArticleAccessChecker(private val userProfileProvider: AccountConfig) {
    fun hasAccess(paidType: MenuItem2, uuid: String): Boolean =
        paidType is FreeStatus || userProfileProvider.userProfile?.subscriptionDetails?.isSubscriber == true
}
