/*
 * Builds the preference store and the session objects for audience tests. testStore opens a
 * preferences DataStore file, app.preferences_pb, in the given folder and wraps it in a
 * SecureEntityStore with JSON serialization, the IO dispatcher and a PlainTextCipher. testAccount
 * makes one SessionDependencies and passes it to both SessionManager2 and AccountConfig, so both
 * use the same dispatchers and HTTP config.
 */
package app.audience

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import api.SessionHttpConfig
import app.auth.DispatchersHolder
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.facsimile.CampaignRepository
import app.storage.AppPreferences
import app.storage.PlainTextCipher
import app.storage.SecureEntityStore
import auth.SessionDependencies
import io.ktor.client.HttpClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import session2.AccountConfig
import session2.SessionManager2

/** The app's preference store in [folder] (as AlApplication makes it, with a plain-text cipher). */
internal fun testStore(folder: File, scope: CoroutineScope) =
    SecureEntityStore(PreferenceDataStoreFactory.create(scope = scope) { File(folder, "app.preferences_pb") }, Json, Dispatchers.IO, PlainTextCipher())

/** The session and the account over [store], as AppModule joins them; the sign-in service is its stand-in. */
internal fun testAccount(store: AppPreferences, scope: CoroutineScope): Pair<SessionManager2, AccountConfig> {
    // An anonymous AppVariant subclass on the production channel, used by both the API config and
    // the session manager.
    val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
    val dependencies = SessionDependencies(AppDispatchers(), SessionHttpConfig(ApiConfig(variant), HttpClient()))
    // The auth token and the session data are kept under separate keys of the same store.
    val sessions = SessionManager2(CampaignRepository(store, "auth_token_key", 0), CampaignRepository(store, "session_token_data_key", 0), scope, dependencies, variant)
    return sessions to AccountConfig(dependencies, DispatchersHolder(AppDispatchers()), sessions, scope)
}
