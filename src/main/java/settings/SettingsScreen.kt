package settings

import ads.compose.FormattedText
import app.article4.LoginStart
import app.article4.RegistrationStart
import app.article4.SearchState
import app.article4.SettingsOption
import app.article4.SettingsToggle
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.auth2.rememberAuthFlow
import app.auth2.toMessageText
import app.find.RequestArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import fi.fenravo.ink.R
import app.navigation3.NoArgsDestination
import app.settings.AuthError
import app.settings.CopyToClipboard
import app.settings.EditConsentsEvent
import app.settings.FontsScaleEvent
import app.settings.ItemClick
import app.settings.LoginEvent
import app.settings.PersonalizedContentOption
import app.settings.RegisterEvent
import app.settings.Select
import app.settings.SettingsViewModel
import app.settings.TagUpdate
import app.settings.ThemeSwitchOption
import app.settings.UiEvent
import app.settings.WebLink
import app.settings.items.EventType
import app.settings.ui.SettingsScreen as SettingsContent
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import feed.model.Article
import feed.model.InternalBrowser
import feed.model.LoginPromoType
import feed.model.SectionPage
import logging.LogTag

/**
 * The settings screen (`settings_screen`, opened by the feed's profile action): the settings view
 * model's groups (`app.settings.ui.SettingsScreen`). The rows' events: the text-size row opens the
 * text-size screen, the theme row the theme choices (a choice is stored), a notification or
 * personalized-content switch is stored, a link opens through the router when it is an article, a section page or an internal browser target (else a message), the targeting choices open the consent SDK's privacy manager, the version row copies the build information, an instant app's sign-in
 * buttons open the login promo, a failed sign-in shows its message.
 */
object SettingsScreen : NoArgsDestination("settings_screen") {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        val navigator = buildDependencies().require<NavigationActions>()
        val snackbar = buildDependencies().require<NavigationEvents>()
        val clipboard = LocalClipboardManager.current
        val copied = stringResource(R.string.toast_share_copy_content_success)
        val viewModel: SettingsViewModel = hiltViewModel()
        val uiState = viewModel.getUiState()
        // The queued messages show as snackbars, as the article's and the login promo's do.
        snackbar.ShowMessages(uiState.userMessages)
        SettingsContent(
            uiState = uiState,
            authFlow = rememberAuthFlow(),
            isInstantApp = uiState.isInstantApp,
            onEvent = { event: UiEvent ->
                when (event) {
                    FontsScaleEvent -> navigator.navController.navigate("fonts_scale_screen") { launchSingleTop = true }
                    is ThemeSwitchOption -> viewModel.setUiState(viewModel.getUiState().copy(showThemeSelector = true))
                    is Select -> viewModel.applyTheme(event.theme)
                    is TagUpdate -> viewModel.toggleTag(event.tag, event.enabled)
                    is PersonalizedContentOption -> viewModel.toggleFlag(event.enabled)
                    is CopyToClipboard -> {
                        clipboard.setText(AnnotatedString(event.content))
                        snackbar.showSnackbar(copied)
                    }
                    // A link opens (its OpenUrlEvent): an article, a section page or an
                    // internal browser target through the router; any other target, or none, is told as a message.
                    is WebLink -> {
                        val router = viewModel.router
                        val target = router?.resolveRoute(RequestArgs(url = event.url))
                        if (target !is Article && target !is SectionPage && target !is InternalBrowser) {
                            viewModel.showMessage(FormattedText(2131886352))
                            LogTag.warn("Settings", "Attempted to open ${event.url}, not resolved as expected ${target?.javaClass?.simpleName}")
                        } else {
                            router?.navigate(RequestArgs(navigator = navigator, navigation = target))
                        }
                    }
                    EditConsentsEvent -> viewModel.editConsents()
                    LoginEvent -> navigator.navigateToLoginPromo(LoginPromoType.Login)
                    RegisterEvent -> navigator.navigateToLoginPromo(LoginPromoType.Register)
                    is AuthError -> viewModel.showMessage(FormattedText(event.error.toMessageText()))
                    // A tapped item is tracked under its title.
                    is ItemClick -> viewModel.eventTracker?.reduce(SearchState(when (event.eventType) {
                        EventType.LoginStart -> LoginStart(event.title)
                        EventType.RegistrationStart -> RegistrationStart(event.title)
                        EventType.Option -> SettingsOption(event.title)
                        else -> SettingsToggle(event.title, event.eventType == EventType.ToggleOn)
                    }, null, 14))
                    else -> {}
                }
            },
            onBack = { navigator.checkFrontPageRedirect() },
        )
    }
}
