package app.settings

import app.facsimile.ThemeMode
import app.settings.items.ContentItem
import app.settings.items.Group
import app.settings.items.ItemModel

/**
 * Every section is nullable; null means that section is not shown. isLoading stays true until
 * loadSettings applies the theme.
 */
internal data class SettingsUiState(
    val isLoading: Boolean,
    val showThemeSelector: Boolean,
    val showNotificationPermissionRationale: Boolean,
    val selectedTheme: ThemeMode,
    val userMessages: ItemList,
    val isInstantApp: Boolean,
    val sectionProfileAndLoginPromo: ContentItem?,
    val sectionAccountAndSubscription: Group?,
    val sectionAppSettings: Group?,
    val sectionContentSettings: Group?,
    val sectionNotifications: Group?,
    val sectionPrivacy: Group?,
    val sectionMoreInfo: Group?,
    val developerOptions: Group?,
    val logoutOption: ItemModel?,
)
