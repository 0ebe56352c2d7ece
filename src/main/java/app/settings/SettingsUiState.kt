/*
 * Holds an immutable snapshot of the settings screen: the loading flag, dialog visibility, theme,
 * user messages and each section group. Each section is null until loading builds it.
 */
package app.settings

import app.facsimile.ThemeMode
import app.settings.items.ContentItem
import app.settings.items.Group
import app.settings.items.ItemModel

/**
 * isLoading, selectedTheme and userMessages have no defaults, so every construction must supply
 * them. All other fields default to false or null.
 */
data class SettingsUiState(
    val isLoading: Boolean,
    val showThemeSelector: Boolean = false,
    val showNotificationPermissionRationale: Boolean = false,
    val selectedTheme: ThemeMode,
    val userMessages: ItemList,
    val isInstantApp: Boolean = false,
    val sectionProfileAndLoginPromo: ContentItem? = null,
    val sectionAccountAndSubscription: Group? = null,
    val sectionAppSettings: Group? = null,
    val sectionContentSettings: Group? = null,
    val sectionNotifications: Group? = null,
    val sectionPrivacy: Group? = null,
    val sectionMoreInfo: Group? = null,
    val developerOptions: Group? = null,
    val logoutOption: ItemModel? = null,
)
