/*
 * Maps each session that SessionManager2 emits to a profile: the session token's payload is
 * decoded by JwtPayloadDecoder, parsed as DecodedSessionToken, and its profile is given the
 * session's ceId. The result is kept in a state flow that readers poll through the getters.
 */
package session2

import app.auth.DispatchersHolder
import app.auth.JwtPayloadDecoder
import app.model.subscription.DecodedSessionToken
import app.model.subscription.UserProfile
import auth.SessionDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.Json

/**
 * The signed-in user's profile, read from the payload of the stored session token; null while
 * signed out or when the token can't be read.
 */
class AccountConfig(
    private val sessionDependencies: SessionDependencies,
    private val jwtDecoder: DispatchersHolder,
    private val sessionManager: SessionManager2,
    scope: CoroutineScope,
) {
    /**
     * Payload fields that DecodedSessionToken lacks are skipped, so extra claims in the token
     * don't make the parse fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Eagerly starts collecting in scope at construction, so the value follows the session even
     * with no collector; it stays null until the first session is mapped.
     */
    val profileFlow: StateFlow<UserProfile?> = sessionManager.observeSession()
        .map { session -> session?.let(::readProfile) }
        .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * All three getters read the flow's current value at once; none of them waits for the first
     * session.
     */
    val userProfile: UserProfile? get() = profileFlow.value
    val profile: UserProfile? get() = userProfile
    val user: UserProfile? get() = userProfile

    private fun readProfile(session: SessionData): UserProfile? {
        val payload = JwtPayloadDecoder(jwtDecoder, session.sessionToken).decode() ?: return null
        // A payload that doesn't parse gives null through runCatching; ceId comes from the stored
        // session, not from the token.
        return runCatching { json.decodeFromString(DecodedSessionToken.serializer(), payload).userProfile }
            .getOrNull()
            ?.also { it.ceId = session.ceId }
    }
}
