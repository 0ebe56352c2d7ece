/*
 * Works out which onboarding steps the user still has to see. observeSteps watches the stored list
 * of completed steps and consent changes, and hands the whole catalogue to refreshSteps.
 * refreshSteps removes completed steps, applies the version-age and launch-count thresholds
 * (filterVisibleSteps), then removes steps for missing consent items, unavailable deeplink
 * features, the location re-ask cooldown (locationPermissionGranted) and unsupported
 * notifications. onStepCompleted adds to that same stored list, so each completion makes
 * observeSteps emit a shorter list. For location steps it also writes the ask time that the
 * cooldown reads later.
 */
package app.onboarding

import android.os.Build
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.PermissionChecker
import app.deeplink.DeeplinkHandler
import app.facsimile.CampaignRepository
import app.facsimile.OnboardingDevSettings
import logging.AppLogger
import app.version2.AppLaunchTelemetry
import app.launch.LongPreference
import app.version2.VersionAgeProvider
import consent.ConsentManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlin.reflect.typeOf

/**
 * Builds the list of onboarding steps still to show from the catalogue in OnboardingStepSerializers.all, the
 * completed steps kept by stepStore, and the current device and consent state.
 */
class OnboardingOrchestrator internal constructor(
    val permissionChecker: PermissionChecker,
    val devSettingsStore: CampaignRepository,
    val stepStore: StepListLoader,
    val locationAskedAt: LongPreference,
    val consentManager: ConsentManager,
    val deeplinkHandler: DeeplinkHandler,
    val launchTelemetry: AppLaunchTelemetry,
    val versionAgeProvider: VersionAgeProvider,
    private val featureFlags: FeatureFlags
) {

    /**
     * Drops steps whose group (minimum version age in days) or id (minimum launch count) is above the current threshold. The
     * dev settings are read once per call, so a change shows up only on the next refresh.
     */
    suspend fun filterVisibleSteps(flow: Sequence<Tip>): Sequence<Tip> {
        // first() suspends until the store emits once. A null settings value leaves both flags
        // off.
        val devSettings = devSettingsStore.readFlow(devSettingsStore.key, OnboardingDevSettings::class).first()
        val ignoreVersionAge = devSettings?.ignoreVersionAge == true
        val ignoreLaunchCount = devSettings?.ignoreLaunchCount == true

        // Int.MAX_VALUE lets every step pass its threshold
        val minLaunchCount = if (ignoreLaunchCount) Int.MAX_VALUE else launchTelemetry.versionLaunchCount.await()
        val minAgeDays = if (ignoreVersionAge) Int.MAX_VALUE else versionAgeProvider.versionAge.await()

        // Example: a step with group 3 and id 5 stays once the version is at least 3 days old and
        // has at least 5 launches.
        return flow
            .filter { it.group <= minAgeDays }
            .filter { it.id <= minLaunchCount }
    }

    /**
     * Keeps LocationReAsk only when fine or coarse location is granted and the cooldown has passed
     * since the last stored ask. Every other step passes through unchanged.
     */
    suspend fun locationPermissionGranted(
        flow: Sequence<Tip>
    ): Sequence<Tip> {
        val now = Clock.System.now()
        // When no ask time is stored, which happens until onStepCompleted records a location step,
        // the re-ask step is always removed.
        val lastLocationAsked = locationAskedAt.readLong() ?: return flow.filter {
            it !is LocationReAsk
        }

        // daysUntil counts whole days in the system time zone, so an ask 2.5 days ago gives 2. A
        // stored time in the future gives a negative count, which fails the cooldown.
        val daysSinceLastAsk = Instant.fromEpochMilliseconds(lastLocationAsked)
            .daysUntil(now, TimeZone.currentSystemDefault())

        // Fine and coarse permission go through the same cooldown test. With neither granted, the
        // re-ask is dropped.
        val granted = when {
            permissionChecker.check("android.permission.ACCESS_FINE_LOCATION") -> {
                daysSinceLastAsk >= LocationReAsk.ASK_COOLDOWN_DAYS
            }
            permissionChecker.check("android.permission.ACCESS_COARSE_LOCATION") -> {
                daysSinceLastAsk >= LocationReAsk.ASK_COOLDOWN_DAYS
            }
            else -> false
        }

        return flow.filter { it !is LocationReAsk || granted }
    }

    /**
     * Membership in tips is tested with equality, so a completed step is hidden even if it appears
     * in tips more than once. The result keeps the catalogue's order.
     */
    suspend fun refreshSteps(flow: Sequence<Tip>, tips: List<Tip>): List<Tip> {
        val filteredFlow = filterVisibleSteps(flow.filter { it !in tips })

        // Read once per refresh. When current() returns an empty result, ConsentsStep is hidden.
        val hasPendingItems = consentManager.current().isNotEmpty()

        val persistedFlow = locationPermissionGranted(
            filteredFlow
                .filter { it !is ConsentsStep || hasPendingItems }
                .filter {
                    it !is PersonalizedContent ||
                        deeplinkHandler.personalizationAvailable
                }
                .filter { it !is Widgets || deeplinkHandler.widgetsAvailable }
        )

        val notificationsEnabled = featureFlags.isEnabled(FeatureFlag.Notifications)

        // The sequence is lazy. Every filter above, including the deeplink availability reads,
        // runs only when toList walks it here.
        return persistedFlow
            .filter { it !is NotificationsPermission || notificationsEnabled }
            .filter {
                // The runtime notification permission exists only from API 33, so this step never
                // shows on older devices.
                it !is NotificationsPermission ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            }
            .toList()
    }

    /**
     * Both location steps restart the LocationReAsk cooldown, because they store the current time
     * before the step is saved.
     */
    suspend fun onStepCompleted(tip: Tip) {
        if (tip is LocationPermission ||
            tip is LocationReAsk
        ) {
            val time = Clock.System.now().toEpochMilliseconds()
            locationAskedAt.writeLong(time)

            AppLogger.log("Notification Re-Asked - Timestamp:$time")
        }

        // The stored list is read, extended and written back, so a step that is completed again is
        // appended a second time.
        stepStore.save(stepStore.loadSteps() + tip)

        AppLogger.log("Step completed - $tip")
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeSteps(): Flow<List<Tip>> {
        // flatMapLatest drops the consent subscription of an older completed list. A list comes
        // out only when changes() emits after each store update. A null stored list counts as no
        // steps completed.
        return stepStore.readFlow(typeOf<List<Tip>>())
            .map { it.orEmpty() }
            .flatMapLatest { completedSteps -> consentManager.changes().map { completedSteps } }
            .map { completedSteps -> refreshSteps(OnboardingStepSerializers.all.asSequence(), completedSteps) }
    }
}
