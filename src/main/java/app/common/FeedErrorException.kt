package app.common

/**
 * A failed load with its error code ("connectivity_error", "timeout_error", "server_error", ...),
 * which the screens turn into their error message.
 */
class FeedErrorException(
    val code: String,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause)
