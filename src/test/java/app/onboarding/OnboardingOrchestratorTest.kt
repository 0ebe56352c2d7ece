/*
 * Builds OnboardingOrchestrator and OnboardingViewModel from real stores over a preferences
 * DataStore in a temporary folder. It checks which onboarding steps are pending and what the view
 * model tracks. orchestrator() wires permissions, dev settings, completed steps, the location ask
 * time, consents, launch and version tracking, and feature flags over the one shared prefs store.
 * Writes a test makes there (completed steps, timestamps, dev settings) are therefore what
 * observeSteps reads next. viewModel() puts the view model on top, with a push provider that does
 * nothing and a Reducer that records tracked events into a list. After each test the scope is
 * cancelled and the main looper drained.
 */
package app.onboarding

import android.content.Context
import android.os.Looper
import app.audience.testConsents
import app.article4.Dismissed
import app.article4.WidgetAdded
import app.article4.OnboardingScreen
import app.article4.ScreenView
import app.article4.Reducer
import app.browser.BrowserLauncher
import app.notifications.NotificationsProvider
import app.notify.NotificationPrompter
import app.onboarding.ui.OnboardingAction
import app.onboarding.ui.OnboardingViewModel
import app.widget.WidgetEnvironment
import events.EventSource
import fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver
import localization.ResourceLocalizer
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.connectivity.PermissionChecker
import app.deeplink.DeeplinkHandler
import app.facsimile.CampaignRepository
import app.facsimile.OnboardingDevSettings
import app.launch.IntPreference
import app.launch.LongPreference
import app.remoteconfig.RemoteConfigProvider
import app.storage.PlainTextCipher
import app.storage.SecureEntityStore
import app.version2.AppLaunchTelemetry
import app.version2.AppVersionTracker
import app.version2.VersionAgeProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consentsource.ConsentDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** A consent SDK with no stored answer that never answers a request: every consent is still pending. */
internal object NoConsentAnswer : ConsentDataSource {
    /**
     * Every member returns nothing or does nothing, so a ConsentManager over this object keeps
     * each consent pending and ConsentsStep stays in the step list.
     */
    override fun readGdprPrivacyManager(context: Context): SPGDPRConsent? = null
    override fun toConsentStatuses(gdpr: SPGDPRConsent) = emptyList<ConsentStatus>()
    override fun requestConsents() {}
    override fun editConsents() {}
}

/** The onboarding job: the steps still to show on a launch, as the graph builds the orchestrator. */
@RunWith(RobolectricTestRunner::class)
class OnboardingOrchestratorTest {
    /**
     * Each test gets its own folder, so completed steps, counters and timestamps never carry over
     * between tests.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps a failure in one child launched here from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Every preference in this class lives in this one store, keyed by the strings passed to the
     * wrappers below.
     */
    private val prefs = SecureEntityStore(
        PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "app.preferences_pb") },
        Json, Dispatchers.IO, PlainTextCipher(),
    )

    /**
     * lateinit, and assigned in orchestrator(); viewModel() reads it, so it must be called after
     * an orchestrator is built or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var remote: RemoteConfigSource

    /**
     * The defaults are a consent manager over NoConsentAnswer, so ConsentsStep is pending, and the
     * Notifications flag on.
     */
    private fun orchestrator(consents: ConsentManager = ConsentManager(context, NoConsentAnswer, scope), notifications: Boolean = true): OnboardingOrchestrator {
        // Each call makes a new tracker and telemetry over the same stored keys; the test that
        // calls orchestrator() twice expects the second call to count as the second launch of this
        // version.
        val versions = AppVersionTracker(IntPreference(prefs, "app_version_key"), scope)
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
        // A nanoTime-named Firebase app lets repeated orchestrator() calls in one test each
        // initialize their own; the assignment also sets the remote source that viewModel()
        // reuses.
        remote = RemoteConfigSource(RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "onboarding ${System.nanoTime()}")))
        return OnboardingOrchestrator(
            PermissionChecker(context),
            CampaignRepository(prefs, "dev_settings_onboarding_settings_key", 0),
            StepListLoader(prefs, "completed_onboarding_steps_key", 0),
            LongPreference(prefs, "location_permission_rationale_shown_timestamp_key"),
            consents,
            DeeplinkHandler(),
            AppLaunchTelemetry(versions, IntPreference(prefs, "launches"), LongPreference(prefs, "lifetime"), false, scope),
            VersionAgeProvider(versions, LongPreference(prefs, "age"), scope),
            flags(remote, notifications),
        )
    }

    /**
     * One anonymous AppVariant on a custom channel, shared by the flags, the prompter, the browser
     * launcher and the view model.
     */
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
    /**
     * Only FeatureFlag.Notifications is overridden; emptyFlow never emits, so no flag update
     * arrives during a test.
     */
    private fun flags(remote: RemoteConfigSource, notifications: Boolean = true) =
        FeatureFlags(variant, remote, emptyFlow<Any>(), mapOf(FeatureFlag.Notifications to notifications))

    @After fun stop() {
        // The scope is cancelled first so no new work gets posted, then the tasks already posted
        // to the main looper are drained.
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun firstLaunchShowsTheFirstUseStepsUntilEachIsCompleted() = runBlocking {
        val onboarding = orchestrator()
        // With no completed steps and consents pending, exactly Welcome then ConsentsStep are due,
        // in that order.
        assertEquals(listOf(Welcome.INSTANCE, ConsentsStep.INSTANCE), onboarding.observeSteps().first())

        // The completed step is stored, so the next emission of observeSteps leaves it out.
        onboarding.onStepCompleted(Welcome.INSTANCE)
        assertEquals(listOf(ConsentsStep.INSTANCE), onboarding.observeSteps().first())
    }

    @Test fun withEveryConsentAnsweredTheConsentsStepIsLeftOut() = runBlocking {
        // testConsents gives a manager with every consent answered, so only Welcome is left.
        assertEquals(listOf(Welcome.INSTANCE), orchestrator(testConsents(context, scope)).observeSteps().first())
    }

    @Test fun aStepShowsFromTheLaunchItsIdNames() = runBlocking {
        // Only records the first launch; its steps are not checked.
        orchestrator().observeSteps().first()
        // The second launch of this version: the launch-2 step shows.
        assertTrue(TextToSpeech.INSTANCE in orchestrator().observeSteps().first())
    }

    @Test fun theLocationRationaleWaitsSevenDaysAfterTheLastAskAndNeedsTheGrant() = runBlocking {
        val onboarding = orchestrator()
        val asked = LongPreference(prefs, "location_permission_rationale_shown_timestamp_key")
        val firstUse = listOf(Welcome.INSTANCE, ConsentsStep.INSTANCE)
        // Eight days ago is past the seven-day wait, yet with no location grant the re-ask step is
        // still absent.
        asked.writeLong(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        assertEquals(firstUse, onboarding.observeSteps().first())

        // A coarse-location grant alone is enough for LocationReAsk to be appended after the
        // first-use steps.
        shadowOf(context as android.app.Application).grantPermissions("android.permission.ACCESS_COARSE_LOCATION")
        assertEquals(firstUse + LocationReAsk.INSTANCE, onboarding.observeSteps().first())
        // Six days is inside the wait, so the step drops out again.
        asked.writeLong(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6))
        assertEquals(firstUse, onboarding.observeSteps().first())

        // A completed location permission step stores its ask: the rationale waits again.
        asked.writeLong(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        // The timestamp was reset to eight days ago just before, so the step can only be missing
        // afterwards if completing LocationPermission writes a newer ask time.
        onboarding.onStepCompleted(LocationPermission.INSTANCE)
        assertEquals(firstUse, onboarding.observeSteps().first())
    }

    @Test fun theNotificationsStepNeedsItsFeatureFlag() = runBlocking {
        // Both thresholds lifted, so the notifications step (launch 8, age 3 days) is due.
        suspend fun steps(notifications: Boolean) = orchestrator(notifications = notifications).let { onboarding ->
            onboarding.devSettingsStore.writeValue(onboarding.devSettingsStore.key, OnboardingDevSettings::class, OnboardingDevSettings(ignoreVersionAge = true, ignoreLaunchCount = true))
            // Each call builds a new orchestrator and writes the dev settings again, so the two
            // results differ only in the Notifications flag.
            onboarding.observeSteps().first()
        }
        assertTrue(NotificationsPermission.INSTANCE in steps(true))
        assertFalse(NotificationsPermission.INSTANCE in steps(false))
    }

    /** The onboarding view model on [onboarding], as the graph builds it; its tracked events go to [events]. */
    private fun viewModel(onboarding: OnboardingOrchestrator, events: MutableList<EventSource>): OnboardingViewModel {
        // Initializes successfully, reports no followed tags and sends nothing, so the prompter
        // reaches no push service.
        val quiet = object : NotificationsProvider {
            override suspend fun initialize() = true
            override suspend fun pingServer() {}
            override fun getFollowedTags(): Set<String>? = null
            override suspend fun updateFollowedTags(selection: Set<String>) {}
            override suspend fun updatePushNotificationStatus(enabled: Boolean) {}
        }
        // The reducer appends each tracked event to the caller's list; prefs is passed for both of
        // the last two parameters.
        return OnboardingViewModel(ConsentManager(context, NoConsentAnswer, scope),
            NotificationPrompter(quiet, variant, flags(remote), PermissionChecker(context)),
            BrowserLauncher(context, variant, flags(remote)), onboarding,
            WidgetEnvironment(context, AlvoTecReceiver::class.java), Reducer { events += it }, variant,
            ResourceLocalizer(context), prefs, prefs)
    }

    // The view-model graph's onboarding view model (its binding 34) on the orchestrator: it shows the
    // first pending step and tracks its screen view; a dismissal is tracked under the step's key and completes the step.
    @Test fun theViewModelShowsTheHeadStepAndADismissalCompletesIt() {
        val events = mutableListOf<EventSource>()
        val model = viewModel(orchestrator(), events)
        // Welcome is the head of the pending list on a first launch.
        awaitStep(model, Welcome.INSTANCE)
        // Another value written to the store (as the launch counter is at start) repeats the steps:
        // the shown step is tracked once all the same.
        runBlocking { LongPreference(prefs, "lifetime").writeLong(2) }
        val screenViews = { events.map { it.action }.filterIsInstance<ScreenView>() }
        // Up to 50 rounds of 20 ms (about one second) give a duplicate ScreenView time to appear;
        // the loop only stops early if one does, and then the next assertion fails.
        repeat(50) { if (screenViews().size < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals(listOf(ScreenView(OnboardingScreen(Welcome.INSTANCE.key))), screenViews())

        // Dismiss is expected to track Dismissed under Welcome's key and complete Welcome, so
        // ConsentsStep becomes the head.
        model.handleAction(OnboardingAction.Dismiss)
        awaitStep(model, ConsentsStep.INSTANCE)
        assertEquals(listOf(Dismissed(Welcome.INSTANCE.key)), events.map { it.action }.filterIsInstance<Dismissed>())
    }

    @Test fun theWidgetsStepsAddIsTrackedAsAnAddedWidget() {
        // Both thresholds lifted and every earlier step done: the widgets step is the head.
        val onboarding = orchestrator()
        runBlocking {
            onboarding.devSettingsStore.writeValue(onboarding.devSettingsStore.key, OnboardingDevSettings::class, OnboardingDevSettings(ignoreVersionAge = true, ignoreLaunchCount = true))
            // Marks every step before Widgets in OnboardingStepSerializers.all as completed. With
            // both thresholds lifted, Widgets is then the first pending step, which depends on
            // that list's order.
            onboarding.stepStore.save(OnboardingStepSerializers.all.takeWhile { it != Widgets.INSTANCE })
        }
        val events = mutableListOf<EventSource>()
        val model = viewModel(onboarding, events)
        awaitStep(model, Widgets.INSTANCE)

        model.handleAction(OnboardingAction.AddWidget)
        // Apart from screen views, AddWidget is expected to record exactly one WidgetAdded.
        assertEquals(listOf(WidgetAdded), events.map { it.action }.filter { it !is ScreenView })
    }

    private fun awaitStep(model: OnboardingViewModel, step: Tip) {
        // A 5-second deadline; each round drains the main looper, then sleeps 10 ms so work on IO
        // threads can post its result.
        val end = System.currentTimeMillis() + 5_000
        while (model.getState().currentStep != step && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If the deadline passed, this assertion reports which step was actually shown.
        assertEquals(step, model.getState().currentStep)
    }
}
