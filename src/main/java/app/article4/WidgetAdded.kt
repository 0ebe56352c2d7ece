package app.article4

/**
 * A screen action marking that the user added the app's widget from the onboarding widget step.
 */
data object WidgetAdded : ScreenAction
