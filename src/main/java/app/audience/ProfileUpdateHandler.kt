/*
 * Pushes each user profile emission into the identity service. It records login state on the CDP
 * provider and sends an identity map that either holds the advertising id under the saID namespace
 * or is empty. Emissions are skipped while the required consents are missing, so no identity
 * changes then.
 */
package app.audience

import app.profile.ProfileRepository
import app.util.Log
import com.adobe.marketing.mobile.edge.identity.AuthenticatedState
import com.adobe.marketing.mobile.edge.identity.Identity
import com.adobe.marketing.mobile.edge.identity.IdentityItem
import com.adobe.marketing.mobile.edge.identity.IdentityMap

internal suspend fun CdpTracker.profileFlowCollect() {
    ProfileRepository.userProfileStateFlow
        .collect { profile ->
            Log.d("User profile updated - $profile")

            // return@collect skips only this emission, and collection continues with the next
            // profile.
            if (!hasRequiredConsents()) return@collect
            val isLoggedIn = profile != null
            // The advertising id is only shared when the user has opted in.
            val advertisingId =
                profile
                    ?.takeIf { it.consentStatus == "OPTIN" }
                    ?.adId
            cdpProvider.isLoggedIn = isLoggedIn

            val identityMap = IdentityMap()
            // With no shareable id, an empty identity map is still sent and any previously shared id
            // is removed.
            if (advertisingId == null) {
                // getIdentities reports through a callback, so this removal may finish after
                // updateIdentities below.
                Identity.getIdentities { current ->
                    current?.getIdentityItemsForNamespace("saID")?.forEach { item ->
                        Identity.removeIdentity(item, "saID")
                    }
                }
            } else {
                // The id is added as the primary item of the saID namespace.
                identityMap.addItem(
                    IdentityItem(
                        advertisingId,
                        if (isLoggedIn) AuthenticatedState.AUTHENTICATED else AuthenticatedState.LOGGED_OUT,
                        true,
                    ),
                    "saID",
                )
            }
            Identity.updateIdentities(identityMap)
            // Reads back the identities only to log them.
            Identity.getIdentities { identities ->
                Log.d("CdpProvider", "Current identities: $identities - PublisherAdId: $advertisingId")
            }
            Log.d("CdpProvider", "Identities updated - loggedIn? $isLoggedIn - PublisherAdId: $advertisingId")
        }
}
