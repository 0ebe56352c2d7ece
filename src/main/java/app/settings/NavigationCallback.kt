/*
 * Turns one click code into events. Codes 0 to 9 each send a fixed event, and any other code sends
 * false, like code 8.
 */
package app.settings

import app.home.ui.PageSwitch
import app.settings.items.EventType

class NavigationCallback(
    private val arg: Int,
    private val onEvent: (Any) -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (arg) {
            0 -> {
                // Code 0 tracks the option tap before it opens the settings.
                onEvent(TrackingEvent("Settings", EventType.Option))
                onEvent(SettingsOpened)
            }
            1 -> {
                onEvent(BackEvent)
            }
            2 -> {
                onEvent(ResetStateEvent)
            }
            3 -> {
                // The dialog is closed before the confirm event goes out, so the confirm event is
                // handled after the close event.
                onEvent(CloseDialogEvent)
                onEvent(ConfirmDialogEvent)
            }
            4 -> {
                onEvent(CloseDialogEvent)
            }
            5 -> {
                onEvent(OssLicensesEvent)
            }
            6 -> {
                onEvent(PageSwitch.Previous)
            }
            7 -> {
                onEvent(PageSwitch.Next)
            }
            8 -> {
                onEvent(false)
            }
            9 -> {
                onEvent(true)
            }
            else -> {
                onEvent(false)
            }
        }
    }
}
