package app.auth2

import fi.fenravo.ink.R

/**
 * The message shown for a flow that ended with this error: the account and service errors have
 * their own text, every other error the generic one.
 */
fun ErrorType.toMessageText(): Int =
    when (this) {
        ErrorType.Blocked -> R.string.subscription_accound_blocked_error
        ErrorType.ServiceUnavailable -> R.string.subscription_service_error
        ErrorType.InvalidRequest -> R.string.subscription_invalid_parameter_error
        else -> R.string.generic_error_msg
    }
