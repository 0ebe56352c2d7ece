package auth

/**
 * The tokens that a sign-in or token refresh hands back (AuthTokenResponse is one such answer).
 */
interface AuthTokens
