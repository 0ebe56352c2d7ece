/*
 * Turns each settings UiEvent into its effect: a clipboard copy with a snackbar, a navigation
 * step, a message, an analytics event, or work launched on the view model's scope. Theme, debug
 * player option, reset and personalized content work all share viewModel.currentJob, so starting
 * any one of them cancels whichever is still running. Tag updates instead keep one job per tag in
 * tagJobs and clean up through a CallbackAdapter completion callback. Once the when returns
 * normally, the shared pendingUiEvent holder is cleared.
 */
package app.settings

import ads.compose.FormattedText
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.ContactOpened
import app.analytics.ExternalLinkOpened
import app.analytics.ItemClicked
import app.analytics.LinkOpened
import app.analytics.LoginClicked
import app.analytics.LogoutClicked
import app.analytics.ScreenOpened
import app.analytics.ToggleChanged
import app.auth2.ErrorType
import app.auth2.messageResId
import app.config.FeatureFlag
import app.feed.compose.showSnackbar
import app.find.RouteRequest
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import feed.model.Article2
import feed.model.InternalBrowser
import feed.model.Page
import feed.model.SettingsDestination
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * navigationMode, showBack and navigator are only forwarded to the router when a URL resolves to
 * an openable target, and pendingUiEvent is written to null after every handled event.
 */
class UiEventHandler(
    private val clipboardManager: ClipboardManager,
    private val snackbarController: NavigationEvents,
    private val context: Context,
    private val viewModel: SettingsViewModel,
    private val navigator: NavigationActions,
    private val activity: Activity?,
    private val navigationMode: Int,
    private val showBack: Boolean,
    private val pendingUiEvent: Ref.ObjectRef<UiEvent?>
) : (UiEvent) -> Unit {
    override fun invoke(event: UiEvent) {
        when (event) {
            is CopyToClipboardEvent -> {
                // The copied text goes in as an AnnotatedString, and the snackbar shows the
                // localized success text resolved from context.
                clipboardManager.setText(AnnotatedString(event.content))
                val copyContentId = R.string.toast_share_copy_content_success
                val message = context.getString(copyContentId)
                snackbarController.showSnackbar(message)
            }

            // launchSingleTop keeps a second copy of the fonts screen from being stacked when it
            // is already on top.
            FontsScaleEvent -> navigator.navController.navigate("fonts_scale_screen") {
                launchSingleTop = true
            }
            BackEvent -> viewModel.backNavigator.navigateBack()
            LoginEvent -> navigator.navigateTo(SettingsDestination.Login)
            RegisterEvent -> navigator.navigateTo(SettingsDestination.Register)
            else -> {
                // Events not matched above fall through to this second when; types it does not
                // list are ignored.
                when (event) {
                    is AuthErrorEvent -> {
                        when (event.error) {
                            // An Unsupported error starts an in-app update only when an activity
                            // is present and an update is reported; otherwise nothing is shown.
                            // Every other error shows the message mapped by messageResId.
                            ErrorType.Unsupported -> {
                                if (activity != null) {
                                    val appSupport = viewModel.appSupport
                                    if (appSupport.isUpdateAvailable()) {
                                        appSupport.startUpdate(activity)
                                    }
                                }
                            }

                            else -> viewModel.showMessage(FormattedText(event.error.messageResId()))
                        }
                    }

                    DismissEvent -> viewModel.backNavigator.navigateBack()
                    DevSupportEvent -> {
                        val appSupport = viewModel.appSupport
                        // Opens the developer support screen only when the feature flag allows it
                        runCatching {
                            if (appSupport.featureFlags.isEnabled(FeatureFlag.DevSupport)) {
                                val appContext = appSupport.context
                                val intent = Intent("fi.fenravo.ink.core.devsupport.open")
                                    .setPackage(appContext.packageName)
                                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context
                                // that is not an Activity. Any exception from the flag check or
                                // the start is caught by runCatching and ends as false.
                                appContext.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                true
                            } else {
                                false
                            }
                        }.getOrDefault(false)
                    }

                    is DebugPlayerOption -> {
                        val option = event.option
                        // Cancelling before relaunching means a quick second option change
                        // replaces the first rather than running alongside it.
                        viewModel.currentJob?.cancel(null)
                        viewModel.currentJob = viewModel.viewModelScope.launch(viewModel.dispatcher) {
                            viewModel.applyOption(option)
                        }
                    }

                    ResetEvent -> {
                        viewModel.currentJob?.cancel(null)
                        viewModel.currentJob = viewModel.viewModelScope.launch(viewModel.dispatcher) {
                            viewModel.resetSettings()
                        }
                    }

                    CloseEvent -> viewModel.appSupport.openStore()
                    is OpenUrlEvent -> {
                        val url = event.url
                        val router = viewModel.router
                        // With no router the target is null and falls into the error branch below.
                        // Only Article2, Page and InternalBrowser targets are navigated to;
                        // anything else shows a message and logs the class name, or null.
                        val target = router?.resolve(RouteRequest(url = url))
                        if (target !is Article2 && target !is Page && target !is InternalBrowser) {
                            viewModel.showMessage(FormattedText(2131886352))
                            Timber.w(
                                "Attempted to open $url, not resolved as expected ${target?.javaClass?.simpleName}"
                            )
                        } else {
                            // The second request carries the resolved target together with the
                            // mode, back flag and navigator captured at construction.
                            router?.navigate(
                                RouteRequest(
                                    mode = navigationMode,
                                    showBack = showBack,
                                    navigator = navigator,
                                    target = target
                                )
                            )
                        }
                    }

                    is PersonalizedContentOption -> {
                        val enabled = event.enabled
                        viewModel.currentJob?.cancel(null)
                        viewModel.currentJob = viewModel.viewModelScope.launch(viewModel.dispatcher) {
                            viewModel.updatePersonalizedContent(enabled)
                        }
                    }

                    ClosePageEvent -> {
                        if (activity != null) {
                            val appSupport = viewModel.appSupport
                            if (appSupport.isUpdateAvailable()) {
                                appSupport.startUpdate(activity)
                            }
                        }
                    }

                    CloseDialogEvent -> viewModel.appSupport.openStore()
                    // ResetStateEvent sets clearHighlightedEvent to true, and ThemeSwitchOption
                    // below sets it back to false.
                    ResetStateEvent -> viewModel.setUiState(
                        viewModel.getUiState().copy(clearHighlightedEvent = true)
                    )

                    is ThemeSelectEvent -> {
                        val theme = event.theme
                        viewModel.currentJob?.cancel(null)
                        viewModel.currentJob = viewModel.viewModelScope.launch(viewModel.dispatcher) {
                            viewModel.applyTheme(theme)
                        }
                    }

                    is ThemeSwitchOption -> viewModel.setUiState(
                        viewModel.getUiState().copy(clearHighlightedEvent = false)
                    )

                    OssLicensesEvent -> {
                        val appContext = viewModel.appSupport.context
                        // A failure to start the licenses screen is only logged with its message
                        // and does not reach the caller.
                        val result = runCatching {
                            val intent = Intent(appContext, OssLicensesMenuActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            appContext.startActivity(intent)
                            true
                        }
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            Timber.e("%s", "Failed to open oss licenses. error = ${error.message}")
                        }
                        result.getOrDefault(false)
                    }

                    is TagUpdateEvent -> {
                        val tag = event.tag
                        val enabled = event.enabled
                        val tagJobs = viewModel.tagJobs
                        // Only the earlier job for the same tag is cancelled, so updates to
                        // different tags run in parallel.
                        tagJobs[tag]?.cancel(null)
                        val job = viewModel.viewModelScope.launch(viewModel.dispatcher) {
                            viewModel.updateTag(tag, enabled)
                        }
                        @Suppress("UNCHECKED_CAST")
                        job.invokeOnCompletion(CallbackAdapter(viewModel, 1, tag) as (Throwable?) -> Unit)
                        tagJobs[tag] = job
                    }

                    // PrivacyEvent hides the privacy dialog flag and TermsEvent shows it.
                    PrivacyEvent -> viewModel.setUiState(
                        viewModel.getUiState().copy(showPrivacyDialog = false)
                    )

                    TermsEvent -> viewModel.setUiState(
                        viewModel.getUiState().copy(showPrivacyDialog = true)
                    )

                    NotificationsEvent ->
                        navigator.navigateTo(SettingsDestination.Notifications)

                    is ItemClickEvent -> {
                        val title = event.title
                        // The mapping follows the ordinal, so it depends on the declaration order
                        // of the event type's constants. For example, ordinal 1 sends
                        // ToggleChanged(title, true), and an ordinal above 8 throws before
                        // anything is tracked.
                        val analyticsEvent = when (event.eventType.ordinal) {
                            0 -> AnalyticsEvent(ItemClicked(title))
                            1 -> AnalyticsEvent(ToggleChanged(title, true))
                            2 -> AnalyticsEvent(ToggleChanged(title, false))
                            3 -> AnalyticsEvent(LinkOpened(title))
                            4 -> AnalyticsEvent(ScreenOpened(title))
                            5 -> AnalyticsEvent(ExternalLinkOpened(title))
                            6 -> AnalyticsEvent(ContactOpened(title))
                            7 -> AnalyticsEvent(LoginClicked(title))
                            8 -> AnalyticsEvent(LogoutClicked(title))
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // When analytics is null, the event is built but not sent.
                        viewModel.analytics?.track(analyticsEvent)
                    }

                    else -> {}
                }
            }
        }
        // This runs after every branch that returns normally, including ignored events, so no
        // event stays held once this handler is called. A throw from the analytics branch skips
        // it.
        pendingUiEvent.element = null
    }
}
