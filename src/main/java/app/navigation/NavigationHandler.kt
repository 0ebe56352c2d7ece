package app.navigation

/**
 * The navigation a settings view model is handed (FontsScaleViewModel.navigationHandler); the
 * view model calls nothing on it itself, its screen navigates through its NavigationActions.
 */
interface NavigationHandler
