/*
 * A settings UI event that carries an authentication error type.
 */
package app.settings

import app.auth2.ErrorType

data class AuthError(val error: ErrorType) : UiEvent
