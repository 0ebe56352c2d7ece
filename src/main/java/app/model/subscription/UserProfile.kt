/*
 * Holds a user's profile: identity strings, permission lists and maps, commenting and subscription
 * details, entitlements, and subscribed features keyed by string. Only userType must be supplied;
 * every other field has an empty or default value.
 */
package app.model.subscription

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * Marked with UserProfileSerializer, which declares userType as its one non-optional element and
 * always writes it.
 */
@Serializable(with = UserProfileSerializer::class)
data class UserProfile(
    @Required
    val userType: String,
    val userName: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val hashedAccountId: String = "",
    val accountIdEncoded: String = "",
    val isUnderage: Boolean = false,
    val adId: String = "",
    val odcValue: String = "",
    val articlePermissions: Map<String, List<String>> = emptyMap(),
    val commentingDetails: CommentingDetails = CommentingDetails(),
    val subscriptionDetails: SubscriptionDetails = SubscriptionDetails(),
    val entitlements: List<Entitlement> = emptyList(),
    val facsimilePermissions: List<String> = emptyList(),
    val subscribedFeatures: Map<String, SubscribedFeatures> = emptyMap(),
) {
    // Kept out of the primary constructor, so it takes no part in equals, hashCode and toString
    var ceId: String? = null

    /**
     * Builds a profile with userType "dev-override" and every other field at its empty default,
     * keeping only the given subscriptionDetails and entitlements. ceId stays null.
     */
    constructor(
    // profile that overrides the user's subscription status for development
    subscriptionDetails: SubscriptionDetails,
    entitlements: ArrayList<Entitlement>,
    ) : this(
        userType = "dev-override",
        userName = "",
        firstName = "",
        lastName = "",
        email = "",
        hashedAccountId = "",
        accountIdEncoded = "",
        isUnderage = false,
        adId = "",
        odcValue = "",
        articlePermissions = emptyMap(),
        commentingDetails = CommentingDetails(),
        subscriptionDetails = subscriptionDetails,
        entitlements = entitlements,
        facsimilePermissions = emptyList(),
        subscribedFeatures = emptyMap(),
    )

}
