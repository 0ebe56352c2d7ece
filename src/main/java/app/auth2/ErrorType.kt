package app.auth2

/**
 * Why a sign-in, registration or purchase flow ended without success; handed to the flow's
 * onFailure callback and mapped to a message by the screens.
 */
enum class ErrorType {
    Canceled,
    Failed,
    NotReady,
    Blocked,
    ServiceUnavailable,
    InvalidRequest,
    Unsupported,
    NEEDS_AGE_CONFIRMATION,
}
