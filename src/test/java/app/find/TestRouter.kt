/*
 * Builds a Router the way the app graph does, but from the caller's context, variant, preferences,
 * HTTP client and scope. Routes come from a RoutesRepository over those preferences and client,
 * wrapped in a RoutesLoader. The browser launcher's feature flags read remote config through a
 * Firebase app initialised under the given name. Firebase refuses a second app with the same name,
 * so each caller must pass a distinct name or clear instances between tests.
 */
package app.find

import android.content.Context
import app.browser.BrowserLauncher
import app.config.ApiConfig
import app.config.AppVariant
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.flow.continuation.RoutesLoader
import app.flow.continuation.RoutesRepository
import app.net.response.ApiClient
import app.processing.SectionThemeConverter
import app.remoteconfig.RemoteConfigProvider
import app.storage.AppPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow

/** The graph's router (AppComponent2.router) on the backend's routes, with a Firebase app of its own named [name]. */
internal fun testRouter(context: Context, variant: AppVariant, prefs: AppPreferences, http: HttpClient, scope: CoroutineScope, name: String): Router {
    val dispatchers = AppDispatchers()
    val apiConfig = ApiConfig(context, variant)
    // The repository reads and writes routes through prefs, so routes a test stores beforehand are
    // what the router loads.
    val routes = RoutesRepository(dispatchers, NetworkChecker(context, dispatchers, app.network.NetworkMonitor()), ApiClient(apiConfig, http), prefs, apiConfig)
    val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
    // initializeApp is called on every invocation, which is why the name must be unique among apps
    // still registered.
    val remoteConfig = RemoteConfigSource(RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, name)))
    return Router(RoutesLoader(routes, dispatchers), BrowserLauncher(context, variant, FeatureFlags(variant, remoteConfig, emptyFlow<Unit>(), emptyMap())),
        SectionThemeConverter(variant), null)
}
