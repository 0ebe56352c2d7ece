package app.navigation

/**
 * The navigation the settings view model is handed (SettingsViewModel.navigator): the same
 * per-view-model object as [NavigationHandler] (`localization.ResourceLocalizer`); the view model calls
 * nothing on it.
 */
typealias Navigator = NavigationHandler
