package store

import app.model.subscription.AuthTokenResponse
import app.storage.AppPreferences
import kotlinx.coroutines.flow.Flow
import session2.SessionData

/**
 * A stored value of the signed-in user (the auth token or the session) under [key] in [dataStore];
 * SessionManager2 saves, observes and deletes through it.
 */
interface UserStore {
    val dataStore: AppPreferences
    val key: String

    suspend fun handleEvent(sessionData: SessionData)

    suspend fun handleRequest(response: AuthTokenResponse)

    suspend fun delete(type: Class<*>) = dataStore.remove(type, key)

    fun <T : Any> observe(type: Class<T>): Flow<T?> = dataStore.observe(key, type.kotlin)
}
