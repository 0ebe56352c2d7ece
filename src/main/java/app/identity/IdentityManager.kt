/*
 * Builds the identity and context data attached to tracking requests: client info with a viewport
 * size class, an optional location, and per-user request parameters. The personalization and
 * commercial ids come from the logged-in profile when there is one. Otherwise they are read from
 * preference storage, and a new id is created and written there on first use. The commercial id
 * also depends on consent. buildRequestParams combines consent statuses, both ids, entitlements
 * and stored test group data, so calling it can write new ids to storage.
 */
package app.identity

import app.article4.TrackingContext
import app.config.AppVariant
import app.coroutines.AppScope
import logging.AppLogger
import app.model.subscription.UserProfile
import app.prefs.DefaultPreferenceKey
import app.time.Clock
import app.viewport.ViewportSizeProvider
import consent.ConsentCategory
import consent.ConsentManager
import eventrelay.model.Device as ClientInfo
import eventrelay.model.Location
import eventrelay.model.User as RequestParams
import eventrelay.model.ViewportSize as ScreenSize
import kotlinx.coroutines.launch
import session2.AccountConfig
import java.util.UUID

internal class IdentityManager(
    private val peIdStorage: DefaultPreferenceKey,
    private val cenStorage: DefaultPreferenceKey,
    private val profileStorage: DefaultPreferenceKey,
    private val viewportSizeProvider: ViewportSizeProvider,
    private val variant: AppVariant,
    private val userProfileProvider: AccountConfig,
    private val consentsProvider: ConsentManager,
    private val trackingDataProvider: TrackingContext,
    appScope: AppScope,
) {

    private val clock: Clock = Clock

    init {

        appScope.launch {
            consentsProvider.consentsState.collect { consents ->
            }
        }
    }

    /**
     * Appends the lowercased random UUID to the prefix, so "cen-" gives a 40-character id and ""
     * gives the bare 36-character UUID.
     */
    fun newPrefixedId(prefix: String): String {
        val uuid = UUID.randomUUID().toString()
        val lowerCase = uuid.lowercase()
        return "$prefix$lowerCase"
    }

    fun createClientInfo(): ClientInfo {
        return ClientInfo(
            clientAppId = variant.inSpadDeploymentId,
            clientVersionId = "7.32.0",
            deviceTimeSeconds = clock.now().instant.epochSecond,
            viewportSize = viewportSizeProvider.context.resources.configuration.screenWidthDp.let { width ->
                when {
                    // Picks the first size class whose upper bound is above the width in dp: 566
                    // gives XS, 800 gives M, and 1207 or more gives XL.
                    width < 567 -> ScreenSize.XS
                    width < 768 -> ScreenSize.S
                    width < 980 -> ScreenSize.M
                    width < 1207 -> ScreenSize.L
                    else -> ScreenSize.XL
                }
            }
        )
    }

    /**
     * Takes the first value of each of two targeting keys as city and county, and returns null
     * only when both are missing.
     */
    suspend fun loadUserSettings(): Location? {
        val spadParams = trackingDataProvider.fetchSpadLocations()

        val city = spadParams["kvg103"]?.firstOrNull()
        val region = spadParams["kvg102"]?.firstOrNull()

        val location = Location(county = region, city = city)

        return if (city != null || region != null) {
            location
        } else {
            null
        }
    }

    suspend fun getCenId(userProfile: UserProfile?): String? {

        val hasAdvertisingConsent = consentsProvider.hasAllConsents(ConsentCategory.SPAD_ADVERTISING)
        val hasCustomerExperienceConsent = consentsProvider.hasAllConsents(ConsentCategory.SPCX_CUSTOMER_EXPERIENCE)
        val allowTracking = hasAdvertisingConsent || hasCustomerExperienceConsent

        // Tracking needs either advertising or customer-experience consent; without both, no id is
        // returned or created, and a stored one is removed.
        if (!allowTracking) {
            // The stored id is removed even when the profile carries its own ceId, so regaining
            // consent later without a profile produces a fresh id.
            val key = cenStorage.key
            cenStorage.dataStore.remove(String::class.java, key)

            return null
        }

        // The profile's ceId wins and is never written to storage. Without it, the stored id is
        // reused, or a new "cen-" id is generated and saved.
        return userProfile?.ceId ?: cenStorage.readString().let {
            if (it == null) {
                val newCenId = newPrefixedId("cen-")
                cenStorage.writeString(newCenId)
                newCenId
            } else it
        }
    }

    suspend fun getPeId(userProfile: UserProfile?): String? {
        return userProfile?.accountIdEncoded ?: peIdStorage.readString()?.let {
            // A blank value or the literal text "null" counts as no id, so the elvis below
            // generates a prefix-less id and overwrites the bad entry.
            if (it.isBlank() || it == "null") {
                AppLogger.warn("Invalid anonymous profile personalization engine Id (PeId) found in storage: $it")
                null
            } else {
                it
            }
        } ?: newPrefixedId("").also { peIdStorage.writeString(it) }
    }

    /** Keeps the personalization test group data a feed's event relay metadata gave (sent as testGroupData). */
    suspend fun saveTestGroupData(data: String) = profileStorage.writeString(data)

    /** The personalization engine id the session client sends (app.session2.OptionalMetadataLookup mode 0). */
    suspend fun readMetadata(): String? = getPeId(userProfileProvider.userProfile)

    /** The test group data the session client sends (OptionalMetadataLookup's other mode). */
    suspend fun loadMetadata(): String? = buildRequestParams().testGroupData

    /**
     * Each consent status becomes "code-1" when granted is true and "code-0" when it is false or
     * null. The order of the list follows getStatuses.
     */
    suspend fun buildRequestParams(): RequestParams {
        val userProfile = userProfileProvider.userProfile
        val consentFlags = consentsProvider.getStatuses()
            .map { status ->
                "${status.key.code}-${if (status.granted == true) "1" else "0"}"
            }

        // loggedIn only reflects whether a profile exists, while isSubscriber comes from the
        // profile's subscription details and defaults to false.
        val isSubscriber = userProfile != null
        val peId = getPeId(userProfile)
        val cenId = getCenId(userProfile)
        val entitlements = userProfile?.entitlements.orEmpty().map { it.key }
        val isPayingCustomer = userProfile?.subscriptionDetails?.isSubscriber ?: false
        val testGroupData = profileStorage.readString()
        return RequestParams(
            profilePersonalisationEngineId = peId,
            profileCommercialEngineId = cenId,
            consent = consentFlags,
            entitlements = entitlements,
            loggedIn = isSubscriber,
            isSubscriber = isPayingCustomer,
            testGroups = emptyMap(),
            testGroupData = testGroupData,
        )
    }
}
