package app.auth2

import androidx.compose.ui.focus.FocusOrder
import androidx.compose.ui.focus.FocusRequester
import logging.AppLogger

// Callback shared by the logout error handler (kind 0) and a focus-properties block.
class ActionCallback(val kind: Int, val callback: () -> Any?) :
    (Any?) -> Unit {
    /**
     * Kind 0 handles a logout error; any other kind fills in focus properties.
     */
    override fun invoke(`input`: Any?) {
        when (kind) {
            0 -> {
                // A logout error is logged and then reported as success through the callback, so
                // the user always ends up logged out.
                val status: ErrorType = input as ErrorType
                // Some error or exception during auth
                // we want to eat it up and notify that we are successfully logged out
                AppLogger.logger.warn("logout flow error, eat it up and notify success. $status")
                callback()
            }

            else -> {
                // The callback is called once for each direction, so every focus link gets the
                // target it returns at that moment.
                val receiver: FocusOrder = input as FocusOrder
                receiver.next = callback() as FocusRequester
                receiver.previous = callback() as FocusRequester
                receiver.up = callback() as FocusRequester
                receiver.down = callback() as FocusRequester
                receiver.left = callback() as FocusRequester
                receiver.right = callback() as FocusRequester
            }
        }
    }
}
