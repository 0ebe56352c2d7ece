/*
 * Loads the settings screen in two steps. It first reads the theme, push, notification and
 * followed-tag values into view-model fields. It then updates the UI state twice: once to end
 * loading and show the theme, then again to fill in every section built from those fields and from
 * the login and debug state. The section builders run inside the second update lambda.
 */
package app.settings

import android.os.Build
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.settings.items.AboutItem
import app.settings.items.DebugItem
import app.settings.items.ExternalLinkItem
import app.settings.items.Group
import app.settings.items.ItemModel
import app.settings.items.LinkItem
import app.settings.items.LogoutItem
import app.settings.items.SectionType
import app.settings.items.TextItem
import app.settings.items.VersionInfo

internal suspend fun SettingsViewModel.loadSettings() {
    // Reading the lazy value here creates the app settings on first use.
    val settings = appSettingsLazy.value
    theme = settings.readTheme()

    // A stored analytics choice wins; only when it is null does the personalized-content runtime
    // flag decide the default.
    pushEnabled = analyticsLazy.value.read() ?: runtimeFlags.isEnabled(FeatureFlag.PersonalizedContent)
    notificationStatus = BooleanValue.fromNullable(notificationLazy.value.read())
    // If the store has no followed tags (null), this stores an empty set, so later section
    // builders never see null.
    followedTags = notificationsManager.store.followedTags() ?: emptySet()

    // This first update drops the loading state and applies the theme before the heavier section
    // building below runs.
    setUiState {
        copy(
            isLoading = false,
            selectedTheme = theme,
        )
    }

    setUiState {
        val userInfo = buildUserInfo()
        val accountSection = buildAccountSection()
        val appSettings = buildAppSection()
        val contentSettings = buildContentSection()
        val notifications = buildNotificationsSection()
        val privacySettings = SectionType.Privacy
        val privacySettingsItems1 =
            buildList<ItemModel> {
                add(TextItem(
                    title = R.string.settings_data_controller_1,
                    titleTextColor = R.string.settings_data_controller_2,
                    listItemType = 4,
                ))
                add(ExternalLinkItem(
                    title = R.string.ok_3,
                    trackingId = R.string.ok_4,
                    url = "https://www.publisher.example/sijainti/",
                ))
                // The consent manager's cache key is appended as the T_ccs query parameter, so the
                // targeting page opens with this app's consent context.
                add(LinkItem(
                    title = R.string.ok_5,
                    url = "https://oma.publisher.example/tili/kohdentamisvalinnat?origin=app&T_ccs=" +
                        consentManager?.buildCacheKey() + "&cc=no",
                ))
                add(LinkItem(
                    title = R.string.ok_6,
                    url = "https://www.publisher.example/evastekaytannot/?origin=app",
                ))
                add(LinkItem(
                    title = R.string.ok_7,
                    url = "https://www.publisher.example/tietosuojalauseke/?origin=app",
                ))
                // Only the Playstore channel adds this link. Any other channel throws
                // NoWhenBranchMatchedException, which leaves this whole state update unfinished.
                when (variant.channel) {
                    is CustomBuildChannel.Playstore ->
                        add(LinkItem(
                            title = R.string.ok_9,
                            url = "https://oma.publisher.example/aihe/tietosuojakuvaukset/sovelluksen-palvelukohtainen-tietosuojakuvaus?origin=app",
                        ))
                    else -> throw NoWhenBranchMatchedException()
                }
                add(LinkItem(
                    title = R.string.ok_10,
                    url = "https://oma.publisher.example/aihe/tilaus-ja-kayttoehdot/kayttoehdot?origin=app",
                ))
            }
        val privacySettingsItems = OptionalListFactory.of(privacySettingsItems1)
        val privacySettingsGroup = Group(privacySettings, R.string.settings_section_privacy_settings, privacySettingsItems)
        val infoSection = SectionType.MoreInformation
        val infoItems1 = buildList<ItemModel> {
            add(AboutItem)
            // The debug entry is added only when actions.isDebug() is true, so release users see
            // just About and version info.
            if (actions.isDebug()) {
                add(DebugItem)
            }
            // The app version is a fixed literal. The OS release and the device maker and model
            // are read from Build each time the list is built.
            add(VersionInfo(
                appVersion = "7.32.0 (703204680)",
                osVersion = "Android " + Build.VERSION.RELEASE,
                deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL}",
            ))
        }
        val infoItems = OptionalListFactory.of(infoItems1)
        val infoSettingsGroup = Group(infoSection, R.string.settings_section_more_information, infoItems)
        val developerSettings = buildDeveloperSection()
        // The logout option is present only for a logged-in user; otherwise it is null.
        val logout = if (isLoggedIn) LogoutItem else null
        // Only section fields are replaced here. isLoading, selectedTheme and userMessages keep
        // the values from the earlier update.
        copy(
            developerOptions = developerSettings,
            logoutOption = logout,
            sectionAppSettings = appSettings,
            sectionContentSettings = contentSettings,
            sectionMoreInfo = infoSettingsGroup,
            sectionNotifications = notifications,
            sectionPrivacy = privacySettingsGroup,
            sectionProfileAndLoginPromo = userInfo,
            sectionAccountAndSubscription = accountSection,
        )
    }
}
