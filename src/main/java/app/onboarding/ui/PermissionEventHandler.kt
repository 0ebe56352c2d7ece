/*
 * Builds callbacks for permission results and UI events. permissionGrantedHandler forwards a
 * granted permission and then completes the GrantPermission step, while PermissionEventHandler
 * separates TagUpdateEvent from all other events.
 */
package app.onboarding.ui

import app.settings.TagUpdateEvent
import app.settings.UiEvent

/**
 * onPermissionGranted runs first; if it throws, completeStep is never called.
 */
internal fun permissionGrantedHandler(
    onPermissionGranted: (String) -> Unit,
    completeStep: (OnboardingAction) -> Unit,
): (String) -> Unit = { permission ->
    onPermissionGranted(permission)
    completeStep(OnboardingAction.GrantPermission)
}

/** Sends permission events to [permissionHandler] and everything else to [eventHandler]. */
internal fun PermissionEventHandler(
    permissionHandler: (TagUpdateEvent) -> Unit,
    eventHandler: (UiEvent) -> Unit,
): (UiEvent) -> Unit = { event ->
    if (event is TagUpdateEvent) {
        permissionHandler(event)
    } else {
        eventHandler(event)
    }
}
