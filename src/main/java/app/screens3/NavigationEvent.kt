package app.screens3

/**
 * What the subscription screen does next, sent by its view model (SubscriptionViewModel.events)
 * and carried out by the screen (NavigationEffectCollector).
 */
sealed interface NavigationEvent

/** Nothing to do on the screen; the loading indicator shows. */
data object NavigationIdleEvent : NavigationEvent

/** The purchase failed on an alternative-payments-only screen: the screen closes. */
data object NavigationFinishEvent : NavigationEvent

/** The user goes back: the sign-in flow opens. */
data object NavigationBackEvent : NavigationEvent

/** The screen closes through the sign-in flow. */
data object NavigationCloseEvent : NavigationEvent
