/*
 * Renders the settings screen with Compose from a SettingsUiState. SettingsScreen shows either a
 * loading indicator or the content: the profile section, then a lazy list of the non-null sections
 * in a fixed order. SettingsItem matches each row on its type, draws it with LinkRow or a switch,
 * and turns taps into UiEvents. Every row, the profile buttons and the theme dialog send those
 * events through the single onEvent callback. The dialog is drawn on top whenever the state's
 * showThemeSelector flag is set.
 */
package app.settings.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.auth2.AuthFlow
import app.auth2.ErrorType
import app.auth2.logout
import app.facsimile.ThemeMode
import app.find.InkComposeUtils
import app.settings.AuthButtonCallback
import app.settings.AuthError
import app.settings.FontsScaleEvent
import app.settings.PersonalizedContentOption
import app.settings.Select
import app.settings.SettingsUiState
import app.settings.TagUpdate
import app.settings.ThemeSwitchOption
import app.settings.UiEvent
import app.settings.WebLink
import app.settings.CopyToClipboard
import app.settings.items.AboutItem
import app.settings.items.AppInfoItem
import app.settings.items.DebugItem
import app.settings.items.ExternalLinkItem
import app.settings.items.TextItem
import app.settings.items.VersionInfo
import app.settings.items.BulletPointsItem
import app.settings.items.ContactItem
import app.settings.items.ContentItem
import app.settings.items.DebugInfoItem
import app.settings.items.FontsScaleSetting
import app.settings.items.Group
import app.settings.items.LinkItem
import app.settings.items.ListItem
import app.settings.items.LogoutItem
import app.settings.items.NotificationAvailabilityItem
import app.settings.items.NotificationItem
import app.settings.items.PersonalizedContentWithLink
import app.settings.items.ThemeSetting
import components.SettingsSwitch
import components.SwitchItemModel
import divider.SectionDivider
import fi.fenravo.ink.R
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import toolbar.ToolbarWithBack

/**
 * Test tags on the content column, the loading box and the logout row, so UI tests can find each
 * of them.
 */
const val settingsContentTag = "features:settings:content"
const val settingsLoadingTag = "features:settings:loadingData"
const val settingsLogoutTag = "features:settings:logout"

/**
 * The settings screen for [uiState]: the profile section (the sign-in promo or the signed-in
 * contact), then each group the view model built, under its title, and the logout row. Each row
 * sends its [UiEvent] to [onEvent]; the toolbar's back calls [onBack]. In an instant app
 * ([isInstantApp]) the sign-in buttons only send their login or register event.
 */
@Composable
fun SettingsScreen(
    uiState: SettingsUiState,
    authFlow: AuthFlow,
    isInstantApp: Boolean,
    onEvent: ((UiEvent) -> Unit)?,
    onBack: (() -> Unit)?,
) {
    // A null onEvent becomes a no-op, so every row can call send without a null check.
    val send: (UiEvent) -> Unit = onEvent ?: {}
    Column(Modifier.fillMaxSize()) {
        // A null onBack likewise leaves the toolbar's back with nothing to do.
        ToolbarWithBack(stringResource(R.string.settings_title), onBack ?: {})
        // While loading, only the indicator is shown; no section or profile row is composed.
        if (uiState.isLoading) {
            Box(Modifier.fillMaxSize().testTag(settingsLoadingTag), contentAlignment = Alignment.Center) {
                InkComposeUtils.LoadingIndicator(Modifier)
            }
        } else {
            // listOfNotNull drops each section the view model left null, so a signed-out state
            // with a null logoutOption gives at most seven rows. The order is fixed here: account,
            // app, content, notifications, privacy, more information, developer, then logout last.
            val items = listOfNotNull<ListItem>(
                uiState.sectionAccountAndSubscription,
                uiState.sectionAppSettings,
                uiState.sectionContentSettings,
                uiState.sectionNotifications,
                uiState.sectionPrivacy,
                uiState.sectionMoreInfo,
                uiState.developerOptions,
                uiState.logoutOption,
            ).toImmutableList()
            Column(Modifier.fillMaxSize().testTag(settingsContentTag)) {
                // The profile section sits above the LazyColumn rather than inside it, so it stays
                // in place while the list scrolls.
                uiState.sectionProfileAndLoginPromo?.let { ProfileSection(it, authFlow, isInstantApp, send) }
                SettingsItems(items, authFlow, isInstantApp, send)
            }
        }
    }
    // The dialog sits outside the Column, so it appears over whichever branch is shown, the
    // loading one included.
    if (uiState.showThemeSelector) {
        ThemeSelector(uiState.selectedTheme, send)
    }
}

/** The settings rows [items], a group with its title and rows. */
@Composable
fun SettingsItems(
    items: ImmutableList<ListItem>,
    authFlow: AuthFlow,
    isInstantApp: Boolean,
    onEvent: (UiEvent) -> Unit,
) {
    // Each top-level entry is one lazy item; a group's own rows are composed inside that item, not
    // as separate lazy items.
    LazyColumn(Modifier.fillMaxSize()) {
        items(items) { item -> SettingsItem(item, authFlow, isInstantApp, onEvent, Modifier) }
    }
}

/** One settings row; a [Group] is its title over its rows. */
@Composable
fun SettingsItem(
    item: ListItem,
    authFlow: AuthFlow,
    isInstantApp: Boolean,
    onEvent: (UiEvent) -> Unit,
    modifier: Modifier?,
) {
    // A null modifier falls back to the empty Modifier.
    val rowModifier = modifier ?: Modifier
    when (item) {
        is Group -> Column(rowModifier.testTag("settings_group_${item.type.name}")) {
            Text(
                stringResource(item.titleRes),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
                style = MaterialTheme.typography.titleSmall,
            )
            // Rows are drawn by recursing into SettingsItem, so a Group nested in a group renders
            // the same way; nested rows get a plain Modifier, not the group's.
            item.items.forEach { SettingsItem(it, authFlow, isInstantApp, onEvent, Modifier) }
            // A divider follows every group's rows, the last group's included.
            SectionDivider()
        }
        is ThemeSetting -> LinkRow(stringResource(item.titleId), stringResource(item.theme.labelRes()), rowModifier) {
            onEvent(ThemeSwitchOption(item.theme))
        }
        is FontsScaleSetting -> {
            val scale = item.settings.scale
            // A null scale means the system size. Otherwise the factor is shown as a rounded
            // percentage: 1.15 reads "115 %", and 0.875 gives 87.5, which Math.round turns into
            // "88 %".
            val subtitle = if (scale == null) stringResource(R.string.settings_fonts_scale_system) else "${Math.round(scale * 100)} %"
            LinkRow(stringResource(item.titleId), subtitle, rowModifier) { onEvent(FontsScaleEvent) }
        }
        is PersonalizedContentWithLink -> Column(rowModifier) {
            // The switch sends PersonalizedContentOption with the new checked value; the link row
            // under it sends WebLink with the subtitle's url.
            SettingsSwitch(
                SwitchItemModel(stringResource(item.titleId), null, item.enabled) { onEvent(PersonalizedContentOption(it)) },
                Modifier,
                false,
            )
            LinkRow(stringResource(item.subtitle.titleId), null, Modifier) { onEvent(WebLink(item.subtitle.url)) }
        }
        is NotificationItem -> SettingsSwitch(
            SwitchItemModel(stringResource(item.titleId), item.subtitle?.let { stringResource(it.titleId) }, item.enabled) {
                // A toggle still being saved takes no new change.
                if (!item.isLoading) onEvent(TagUpdate(item.tag, it))
            },
            rowModifier,
            false,
        )
        is LinkItem -> LinkRow(stringResource(item.title), null, rowModifier) { onEvent(item.event ?: WebLink(item.url)) }
        is TextItem -> LinkRow(stringResource(item.title), stringResource(item.titleTextColor), rowModifier, null)
        is ExternalLinkItem -> LinkRow(stringResource(item.title), null, rowModifier) { onEvent(WebLink(item.url)) }
        is AboutItem -> LinkRow(stringResource(R.string.settings_about), null, rowModifier, null)
        is DebugItem -> LinkRow(stringResource(R.string.settings_debug_info), null, rowModifier, null)
        // The version row copies the build information.
        is VersionInfo -> "${item.appVersion}, ${item.osVersion}, ${item.deviceInfo}".let { info ->
            LinkRow(stringResource(R.string.settings_version), info, rowModifier) { onEvent(CopyToClipboard(info)) }
        }
        is AppInfoItem -> LinkRow(stringResource(R.string.settings_app_info), null, rowModifier, null)
        is DebugInfoItem -> LinkRow(stringResource(R.string.settings_debug_info), null, rowModifier, null)
        is NotificationAvailabilityItem -> LinkRow(
            stringResource(if (item.enabled) R.string.settings_notifications_enabled else R.string.settings_notifications_disabled),
            null,
            rowModifier,
            null,
        )
        // The sign-in service's logout page opens; the flow ends as logged out whatever it reports, and the
        // stored session is then ended. A page that can't open is told as a failed flow.
        is LogoutItem -> LinkRow(stringResource(R.string.settings_logout), null, rowModifier.testTag(settingsLogoutTag)) {
            authFlow.logout(
                onSuccess = { authFlow.scope.launch { authFlow.sessionManager.endSession() } },
                onFailure = { onEvent(AuthError(ErrorType.Failed)) },
            )
        }
        else -> {}
    }
}

/** The signed-in contact, or the sign-in promo's points with its log-in and register buttons. */
@Composable
private fun ProfileSection(item: ContentItem, authFlow: AuthFlow, isInstantApp: Boolean, onEvent: (UiEvent) -> Unit) {
    // The when has no else, so a ContentItem that is neither a contact nor bullet points leaves
    // only the empty padded column.
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        when (item) {
            is ContactItem -> {
                Text(item.name, style = MaterialTheme.typography.titleMedium)
                Text(item.email, style = MaterialTheme.typography.bodyMedium)
            }
            is BulletPointsItem -> {
                // Each bullet point is destructured into its icon and text resource; the icon has
                // no content description, so the text beside it carries the meaning.
                item.bulletPoints.forEach { (icon, textRes) ->
                    Row(Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(painterResource(icon.iconResource), contentDescription = null, modifier = Modifier.size(24.dp))
                        Text(stringResource(textRes), modifier = Modifier.padding(start = 12.dp))
                    }
                }
                // Both buttons are off while a flow runs; the callbacks turn them on again when it ends.
                val enabled: MutableState<Any?> = remember { mutableStateOf(true) }
                // Both buttons take the same remembered states, so starting either flow disables
                // both while running.value is true. remember keeps these states across
                // recompositions.
                val running: MutableState<Any?> = remember { mutableStateOf(false) }
                @Suppress("UNCHECKED_CAST")
                val send = onEvent as (Any) -> Unit
                Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The last argument tells the callback which button it serves: 0 for this
                    // log-in button, 1 for the register button below.
                    Button(
                        onClick = AuthButtonCallback(send, isInstantApp, authFlow, enabled, running, 0),
                        enabled = running.value != true,
                    ) { Text(stringResource(R.string.settings_login)) }
                    OutlinedButton(
                        onClick = AuthButtonCallback(send, isInstantApp, authFlow, enabled, running, 1),
                        enabled = running.value != true,
                    ) { Text(stringResource(R.string.settings_register)) }
                }
            }
        }
    }
}

@Composable
private fun LinkRow(title: String, subtitle: String?, modifier: Modifier, onClick: (() -> Unit)?) {
    // clickable is added only when onClick is given, so info rows such as TextItem and AboutItem
    // take no taps. It comes before the padding, so the whole padded area is the touch target.
    Column(
        modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        // A null subtitle leaves the title alone in the row.
        if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The theme choices; picking one sends [Select]. */
@Composable
private fun ThemeSelector(selected: ThemeMode, onEvent: (UiEvent) -> Unit) {
    // There is no confirm button; picking a row is the choice. Dismissing the dialog sends Select
    // of the theme already selected, so closing it still reports a choice.
    AlertDialog(
        onDismissRequest = { onEvent(Select(selected)) },
        confirmButton = {},
        title = { Text(stringResource(R.string.settings_theme)) },
        text = {
            Column {
                // Each mode gets one row, and both the row and its radio button send Select for
                // that mode.
                ThemeMode.all.forEach { mode ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onEvent(Select(mode)) }.testTag("settings_theme_${mode.name}"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = mode == selected, onClick = { onEvent(Select(mode)) })
                        Text(stringResource(mode.labelRes()))
                    }
                }
            }
        },
    )
}

/**
 * The when has no else, so it is exhaustive: a new ThemeMode value will not compile until it is
 * given a label here.
 */
private fun ThemeMode.labelRes(): Int = when (this) {
    ThemeMode.System -> R.string.settings_theme_system
    ThemeMode.Light -> R.string.settings_theme_light
    ThemeMode.Dark -> R.string.settings_theme_dark
}
