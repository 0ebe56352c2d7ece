/*
 * Drives the onboarding screens: a queue of tips from the orchestrator feeds one Compose state
 * whose currentStep the UI shows. The init block reads the dev settings once, then collects the
 * orchestrator's steps, refilling the queue and tracking each shown step as a screen view. User
 * input comes back through handleAction, which tracks an event chosen by the step's type and the
 * action, hides the step and reports it completed. openLink, loadConsents and loadOnboardingState
 * feed the same tracker and state. actionJob holds the latest launched action, and each
 * handleAction or openLink call cancels it before starting its own.
 */
package app.onboarding.ui

import android.app.PendingIntent
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article4.DarkModeChange
import app.article4.Dismissed
import app.article4.LocationPermission
import app.article4.NotificationPermission
import app.article4.WidgetAdded
import app.article4.ReadMore
import app.article4.Reducer
import app.article4.ScreenAction
import app.article4.ScreenView
import app.article4.SearchState
import app.article4.TrackedEvent
import app.article4.OnboardingScreen
import app.browser.BrowserLauncher
import app.config.AppVariant
import app.facsimile.AppThemePreference
import app.facsimile.OnboardingDevSettings
import app.facsimile.ThemeMode
import app.notify.NotificationPrompter
import app.onboarding.NewVideoExperience
import app.onboarding.NotificationsPermission
import app.onboarding.OnboardingOrchestrator
import app.onboarding.PersonalizedContent
import app.onboarding.FindScreenTip
import app.onboarding.LocationReAsk
import app.onboarding.TextToSpeech
import app.onboarding.Tip
import app.onboarding.Welcome
import app.onboarding.Widgets
import app.storage.AppPreferences
import app.widget.WidgetEnvironment
import consent.ConsentManager
import consent.ConsentsTimeoutException
import timber.log.Timber
import fi.fenravo.ink.features.appwidgets.news.AppWidgetPickerReceiver
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import localization.Localizer

internal class OnboardingViewModel(
    val consentsProvider: ConsentManager,
    private val notificationsManager: NotificationPrompter,
    val actions: BrowserLauncher,
    private val onboardingOrchestrator: OnboardingOrchestrator,
    private val appWidgetsManager: WidgetEnvironment,
    private val eventTracker: Reducer,
    val variant: AppVariant,
    private val localizer: Localizer,
    private val appPreferences: AppPreferences,
    private val devPreferences: AppPreferences
) : ViewModel() {

    /**
     * Starts with no step shown; isWidgetPinningSupported is read once here and is not refreshed
     * later.
     */
    private val state = mutableStateOf(
        OnboardingUiState(
            currentStep = null,
            isWidgetPinningSupported = appWidgetsManager.widgetManager.isRequestPinAppWidgetSupported,
            selectedTheme = ThemeMode.System
        )
    )

    /**
     * Reading state.value from a composable subscribes it, so every copy assigned below recomposes
     * the screen.
     */
    fun getState(): OnboardingUiState = state.value

    /**
     * Its head is the step being shown; it is reassigned only by the init collector, never by
     * handleAction.
     */
    private var pendingSteps = persistentListOf<Tip>()

    private var actionJob: Job? = null

    private var busy = false

    /**
     * Built on first use, which is the first loadOnboardingState call.
     */
    private val currentTile by lazy {
        AppThemePreference(appPreferences)
    }

    private val quickSettingsCoordinator = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, throwable.message.orEmpty())
    }

    /**
     * The dev settings are taken with first(), so a change to them after start does not alter the
     * queue; a null value counts as false.
     */
    init {
        viewModelScope.launch {
            // Either dev setting forces the full onboarding flow.
            val isDataLoaded = devPreferences
                .observe("dev_settings_onboarding_settings_key", OnboardingDevSettings::class)
                .first()?.run {
                    ignoreVersionAge || ignoreLaunchCount
                } ?: false
            // Any write to the store repeats the steps; a repeat shows and tracks nothing new (as the
            // start's OnboardingCheckCoroutine skips it too).
            onboardingOrchestrator.observeSteps()
                .distinctUntilChanged()
                .catch { emit(emptyList()) }
                .onEach { steps ->
                    pendingSteps = when {
                        // No step, from the orchestrator or from an error caught above,
                        // empties the queue: no step is shown, onboarding is finished.
                        steps.isEmpty() -> persistentListOf()
                        // For steps [A, B, C] with either flag set the queue becomes [A]; without
                        // the flags it is [A, B, C]; A is shown in both cases.
                        isDataLoaded -> persistentListOf(steps.first())
                        else -> steps.toPersistentList()
                    }
                }
                .collect {
                    val step = pendingSteps.firstOrNull()
                    // The state is set on every collected emission, including an empty queue,
                    // which leaves currentStep null.
                    state.value = state.value.copy(currentStep = step)
                    // A shown step is tracked as its screen view.
                    step?.let(::trackStepEvent)
                }
        }
    }

    fun handleAction(action: OnboardingAction) {
        actionJob?.cancel()
        // With no pending step nothing is tracked and the state is untouched, although the
        // previous actionJob has already been cancelled.
        val currentStep = pendingSteps.firstOrNull() ?: return
        when (currentStep) {
            is NotificationsPermission -> {
                sendEvent(
                    event = NotificationPermission(
                        screenName = currentStep.key,
                        granted = action == OnboardingAction.GrantPermission
                    )
                )
            }
            is Widgets -> {
                sendEvent(
                    if (action == OnboardingAction.AddWidget) {
                        WidgetAdded
                    } else {
                        Dismissed(
                            screenName = currentStep.key
                        )
                    }
                )
            }
            is app.onboarding.LocationPermission, is LocationReAsk -> {
                sendEvent(
                    event = LocationPermission(
                        screenName = currentStep.key,
                        granted = action == OnboardingAction.GrantPermission
                    )
                )
            }
            is NewVideoExperience,
            is PersonalizedContent,
            is Welcome,
            is TextToSpeech,
            is FindScreenTip -> {
                sendEvent(
                    event = Dismissed(
                        screenName = currentStep.key
                    )
                )
            }
        }

        // The step is hidden at once, but it stays at the head of pendingSteps until the steps
        // flow emits again, so another call before then acts on the same step.
        state.value = state.value.copy(
            currentStep = null
        )
        // Storing the job lets the next action cancel a completion that is still running.
        actionJob = viewModelScope.launch {
            onboardingOrchestrator.onStepCompleted(tip = currentStep)
        }
    }

    fun openLink(
        color: Int,
        url: String,
        isDarkTheme: Boolean
    ) {
        actionJob?.cancel()
        // The launch runs apart from the tracking below, which goes ahead without waiting for the
        // tab to open.
        actionJob = viewModelScope.launch {
            actions.openCustomTab(color, url, isDarkTheme)
        }
        // After handleAction has cleared currentStep, no ReadMore event is sent.
        state.value
            .currentStep
            ?.let {
                sendEvent(
                    event = ReadMore(
                        screenName = it.key
                    )
                )
            }
    }

    private fun sendEvent(event: ScreenAction) {
        eventTracker.reduce(
            SearchState(event, null, 14)
        )
    }

    /**
     * The screen name is the step's raw key, while applicationSource carries its localized form.
     */
    fun trackStepEvent(step: Tip) {
        val screen = OnboardingScreen(screenName = step.key)
        val screenView = ScreenView(type = screen)
        eventTracker.reduce(
            TrackedEvent(
                event = screenView,
                analyticsMetadata = null,
                applicationSource = localizer.localize(step.key)
            )
        )
    }

    suspend fun loadConsents() {
        // A failure to fetch consents is logged and never rethrown, so the caller always reaches
        // the dismissal below.
        runCatching {
            val consents = consentsProvider.fetchConsents()
            Timber.d("%s", "loading consents completed $consents")
        }.onFailure {
            Timber.e(it, "Error requesting consents")
            // A timeout gets both the error log above and this extra warning.
            if (it is ConsentsTimeoutException) {
                Timber.w("Onboarding consent processing timed out")
            }
        }
        // Dismiss is tracked by the rules of handleAction, e.g. a pending NotificationsPermission
        // step is recorded as not granted.
        handleAction(action = OnboardingAction.Dismiss)
    }

    suspend fun requestNotifications() {
        // Suspends until the notification prompter call returns.
        notificationsManager.checkBreakingNotice()
    }

    suspend fun loadOnboardingState(mode: ThemeMode) {
        // The order matters: if this write throws, no DarkModeChange is tracked and selectedTheme
        // keeps its old value.
        currentTile.writeValue(currentTile.key, ThemeMode::class, mode)
        eventTracker.reduce(
            SearchState(
                DarkModeChange(
                    label = mode.name
                ),
                null,
                14
            )
        )
        state.value = state.value.copy(
            selectedTheme = mode
        )
    }

    /** The system's settings of this app (the browser launcher's openAppSettings). */
    fun openSystemSettings() {
        actions.openAppSettings()
    }

    suspend fun refreshAppWidgets() {
        // FLAG_UPDATE_CURRENT keeps an existing intent with this request code but replaces its
        // extras, and FLAG_MUTABLE lets the system add its own extras when it sends the callback
        // after a successful pin.
        val pendingIntent = PendingIntent.getBroadcast(
            appWidgetsManager.context,
            255,
            Intent(
                appWidgetsManager.context,
                AppWidgetPickerReceiver::class.java
            ),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // The graph's widget environment is that of the news widget's Glance receiver.
        @Suppress("UNCHECKED_CAST")
        appWidgetsManager.glanceManager.requestPinGlanceAppWidget(
            appWidgetsManager.receiverClass as Class<GlanceAppWidgetReceiver>,
            null,
            null,
            pendingIntent
        )
    }

}
