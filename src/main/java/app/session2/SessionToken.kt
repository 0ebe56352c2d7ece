/*
 * Wraps a token string that may be null; injectAuthHeader skips null or empty tokens.
 */
package app.session2

data class SessionToken(
        val token: String?
)
