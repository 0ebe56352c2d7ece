package app.audience

import app.article4.Reducer
import app.article4.ScreenView
import app.analytics3.AudienceMeasureAnalytics
import app.config.FeatureFlag
import app.config.FeatureFlags
import events.EventSource
import consent.ConsentManager
import logging.LogTag
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * AudienceScreenTracker is responsible for receiving ScreenView tracking events and sending
 * that information forwards to AudienceProject SDK with appropriate section identifiers.
 *
 * Tracking only happens while the audience screen tracking feature flag is enabled.
 */
internal class AudienceScreenTracker(
    internal val consentsProvider: ConsentManager,
    applicationScope: CoroutineScope,
    runtimeFlagConfig: FeatureFlags,
    internal val audienceMeasureAnalyticsProvider: AudienceMeasureAnalytics,
) : Reducer {
    /**
     * The flag is read once for the initial value and then kept current from its flow; Eagerly
     * starts collecting at once so reduce sees changes without any subscriber.
     */
    internal val enabledState =
        runtimeFlagConfig
            .flow(FeatureFlag.AUDIENCE_SCREEN_TRACKING_ENABLED)
            .stateIn(
                applicationScope,
                SharingStarted.Eagerly,
                runtimeFlagConfig.isEnabled(FeatureFlag.AUDIENCE_SCREEN_TRACKING_ENABLED),
            )

    init {
        // Enabling runs off the constructor; a failure is logged by the handler instead of
        // crashing the application scope.
        applicationScope.launch(CoroutineExceptionHandler { _, e -> LogTag.error("AudienceScreenTracker", "enable failed", e) }) {
            audienceMeasureAnalyticsProvider.enable()
        }
        // Anonymous measurement follows the audience-measurement consent while the flag is on.
        applicationScope.launch { MeasurementStarter(this@AudienceScreenTracker).start() }
    }

    override fun reduce(event: EventSource) {
        // While the flag is off, events are dropped, not queued for later.
        if (enabledState.value && event.action is ScreenView) {
            val sectionName = event.metadata?.getString(METADATA_AUDIENCE_PROJECT_SECTION)
            // Every screen view is counted, even without a section name.
            audienceMeasureAnalyticsProvider.logScreenView()
            // Null or empty section names get only the plain screen view.
            if (!sectionName.isNullOrEmpty()) audienceMeasureAnalyticsProvider.logSectionScreenView(sectionName)
        }
    }

    private companion object {
        private const val METADATA_AUDIENCE_PROJECT_SECTION = "audience_project_section_android"
    }
}
