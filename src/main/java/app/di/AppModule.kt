/*
 * Builds the app's shared services as static factories in a companion object, each taking its
 * dependencies as parameters and returning a new instance. Several factories feed one another: the
 * Firebase app feeds the remote config provider, which feeds the remote flag config and, with the
 * developer settings, the feature flags; the HTTP client goes into the session manager and the
 * event batcher. provideConfigManager and provideDevSettings block the calling thread with
 * runBlocking until their loading call returns.
 */
package app.di

import eventapi.EventApiClient
import eventapi.ImpressionBatcher
import app.eventrelay.VisitIdProvider
import app.auth.DispatchersHolder
import facsimile.FacsimileEditionsManager
import app.facsimile.CampaignRepository
import app.connectivity.AppDispatchers
import app.connectivity.CoroutineScopes
import app.facsimile2.EventTrackerHolder
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.DevSettings
import app.config.DevSettingsLoader
import app.config.FeatureFlags
import app.config.RemoteConfigSource as RemoteRuntimeFlagConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import codec.StringCipher
import deviceinfo.DeviceInfoProvider
import app.deviceid.DeviceIdProvider
import kotlinx.coroutines.CoroutineDispatcher
import app.notifications.SpnsNotifications
import app.remoteconfig.RemoteConfigProvider
import app.sync.RepositoryLoader
import devtools.DevSettingsUtils
import app.article4.Reducer
import papers.PapersTokenProvider
import consent.ConsentManager
import kotlinx.coroutines.flow.Flow
import modules.ModuleBase
import app.storage.AppPreferences
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import eventrelay.model.EventRelayJson
import session2.AccountConfig
import session2.SessionManager2
import app.coroutines.AppScope
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import auth.SessionDependencies
import api.SessionHttpConfig
import app.di2.AppSettingsInitializer
import android.app.Application
import android.content.Context
import fi.fenravo.ink.R
import kotlinx.coroutines.runBlocking
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

abstract class AppModule : ModuleBase {
    companion object {

        /**
         * provideConfigManager, provideSessionManager and provideAccountConfig each take their app
         * scope from defaultScope() of the CoroutineScopes this factory builds.
         */
        @JvmStatic
        fun provideCoroutinesScopeProvider(
            dispatcherProvider: AppDispatchers
        ): CoroutineScopes {
            return CoroutineScopes(dispatcherProvider)
        }

        /**
         * Returns an ApiConfig built from the context and variant; provideSessionManager wraps an
         * ApiConfig into SessionHttpConfig.
         */
        @JvmStatic
        fun provideBuildConfig(context: Context, buildVariant: AppVariant): ApiConfig {
            return ApiConfig(context, buildVariant)
        }

        @JvmStatic
        fun provideConfigManager(
            context: Context,
            appPreferences: AppPreferences,
            devPreferences: AppPreferences,
            coroutinesScopeProvider: CoroutineScopes,
            dispatcherProvider: AppDispatchers
        ): AppSettingsInitializer {
            // The default scope becomes the initializer's long-lived scope for its background
            // work.
            val appScope = coroutinesScopeProvider.defaultScope()
            // The channel comes from the build_channel string resource, so each build can set it
            // through resources alone.
            val buildChannel = CustomBuildChannel(context.getString(R.string.build_channel))
            val buildInfo = BuildInfo()
            val configManager = AppSettingsInitializer(
                buildChannel,
                buildInfo,
                context,
                appPreferences,
                appScope,
                dispatcherProvider,
            )
            // Blocks until the initial settings are available.
            runBlocking {
                // If loadInitialSettings throws, the exception leaves this factory through
                // runBlocking and no manager is returned; called on the main thread, it holds that
                // thread until loading ends.
                configManager.loadInitialSettings()
            }
            return configManager
        }

        @JvmStatic
        internal fun provideNetworkClient(
            httpClient: HttpClient,
            impressionsUrl: String,
            userUrl: String,
            sessionUrl: String,
            viewUrl: String,
            eventsUrl: String,
            appScope: AppScope
        ): ImpressionBatcher {
            // 10.seconds.inWholeMilliseconds gives 10000, the value the batcher receives as its
            // flush interval.
            val flushInterval = 10.seconds
            return ImpressionBatcher(
                appScope,
                EventApiClient(
                    httpClient,
                    impressionsUrl,
                    userUrl,
                    sessionUrl,
                    viewUrl,
                    eventsUrl
                ),
                flushInterval.inWholeMilliseconds
            )
        }

        /**
         * The plain HTTP client (sessions, event relay): OkHttp, its calls run on the IO dispatcher; the
         * relay's bodies (eventapi.EventApiClient) go as JSON.
         */
        @JvmStatic
        fun provideHttpClient(dispatchers: AppDispatchers): HttpClient =
            HttpClient(OkHttp) {
                engine { dispatcher = dispatchers.io }
                install(ContentNegotiation) { json(EventRelayJson.json) }
            }

        /**
         * The Reducer is wrapped in an EventTrackerHolder, which provideTrackingClient receives as
         * its analyticsListener.
         */
        @JvmStatic
        fun provideAnalyticsListener(eventTracker: Reducer): EventTrackerHolder {
            return EventTrackerHolder(eventTracker)
        }

        /**
         * Forwards all six arguments unchanged; the star-projected Flow<*> accepts a flow of any
         * element type.
         */
        @JvmStatic
        fun provideDeviceInfoProvider(
            context: Context,
            dispatcher: CoroutineDispatcher,
            consentsProvider: ConsentManager,
            sharedFlow: Flow<*>,
            appScope: AppScope,
            deviceIdProvider: DeviceIdProvider
        ): DeviceInfoProvider {
            return DeviceInfoProvider(
                context,
                dispatcher,
                consentsProvider,
                sharedFlow,
                appScope,
                deviceIdProvider
            )
        }

        @JvmStatic
        fun provideJwtDecoder(dispatchers: AppDispatchers): DispatchersHolder {
            return DispatchersHolder(dispatchers)
        }

        /**
         * The PapersTokenProvider built here is the one provideTrackingClient takes as its last
         * argument.
         */
        @JvmStatic
        fun providePapersTokenProvider(papersTokenUseCase: RepositoryLoader): PapersTokenProvider {
            return PapersTokenProvider(papersTokenUseCase)
        }


        @JvmStatic
        fun provideFirebaseApp(context: Context): FirebaseApp {
            // The project id comes from the api_id resource and the application id from
            // application_id.
            val apiId = context.getString(R.string.api_id)
            val appId = context.getString(R.string.application_id)
            // Falls back to an empty key when the stored value can't be decoded.
            val apiKey =  try {
                // The decrypted bytes are read as UTF-8; catching Throwable also covers errors,
                // not only exceptions.
                StringCipher.decrypt(StringCipher.key,
                    context.getString(R.string.apiKey)).toString(Charsets.UTF_8)
            } catch (e: Throwable) {
                ""
            }
            apiId.isNotEmpty() && appId.isNotEmpty() && apiKey.isNotEmpty()
            val firebaseOptions = FirebaseOptions.Builder()
                .setApplicationId(appId)
                .setApiKey(apiKey)
                .setProjectId(apiId)
                .build()
            // A named instance leaves the default FirebaseApp untouched; Firebase throws
            // IllegalStateException if an app with the same name already exists, so this factory
            // must run at most once per process.
            return FirebaseApp.initializeApp(context, firebaseOptions, "remote config")
        }

        @JvmStatic
        fun provideRemoteConfigProvider(
            appScope: AppScope,
            firebaseApp: FirebaseApp
        ): RemoteConfigProvider {
            // The remote config provider is bound to this named Firebase app, not the default one.
            return RemoteConfigProvider(appScope, firebaseApp)
        }

        @JvmStatic
        fun provideRemoteRuntimeFlagConfig(
            remoteConfigProvider: RemoteConfigProvider
        ): RemoteRuntimeFlagConfig {
            // The flag config reads through the remote config provider; provideRuntimeFlags takes
            // both.
            return RemoteRuntimeFlagConfig(remoteConfigProvider)
        }

        @JvmStatic
        fun provideTrackingClient(
            application: Application,
            dispatcher: CoroutineDispatcher,
            appScope: AppScope,
            analyticsListener: EventTrackerHolder,
            papersTokenProvider: PapersTokenProvider
        ): FacsimileEditionsManager {
            return FacsimileEditionsManager(
                application,
                dispatcher,
                appScope,
                analyticsListener,
                papersTokenProvider
            )
        }

        @JvmStatic
        internal fun provideRuntimeFlags(
            variant: AppVariant,
            remoteConfigProvider: RemoteConfigProvider,
            remoteRuntimeFlagConfig: RemoteRuntimeFlagConfig,
            devSettings: DevSettings
        ): FeatureFlags {
            // The argument order differs from the parameter order: variant, flag config, the
            // provider's fetchChannel, then the developer flag overrides.
            return FeatureFlags(
                variant,
                remoteRuntimeFlagConfig,
                remoteConfigProvider.fetchChannel,
                devSettings.flagOverrides
            )
        }

        @JvmStatic
        fun provideDevSettings(
            variant: AppVariant,
            preferences: AppPreferences
        ): DevSettings {
            // load receives the runBlocking scope, so any coroutine it launches there is a child
            // that runBlocking waits for before returning.
            val devSettings = runBlocking() {
                DevSettingsLoader(preferences, variant).load(this)
            }
            // Registration happens after loading completes, so DevSettingsUtils receives the
            // loaded instance.
            DevSettingsUtils.register(devSettings)
            return devSettings
        }

        @JvmStatic
        fun provideSessionManager(
            dataStore: AppPreferences,
            coroutinesScopeProvider: CoroutineScopes,
            coroutinesDispatcherProvider: AppDispatchers,
            apiConfig: ApiConfig,
            httpClient: HttpClient,
            variant: AppVariant
        ): SessionManager2 {
            // Both token repositories share one preference store and are kept apart only by their
            // key strings, which must stay distinct.
            val authTokenRepository = CampaignRepository(
                dataStore,
                "auth_token_key",
                0
            )
            val sessionTokenRepository = CampaignRepository(
                dataStore,
                "session_token_data_key",
                0
            )
            // The session manager gets the default scope, as do the config manager and the account
            // config.
            val appScope = coroutinesScopeProvider.defaultScope()
            // SessionDependencies is built here from the dispatchers and the API config plus HTTP
            // client; provideAccountConfig takes a SessionDependencies as a separate parameter.
            return SessionManager2(
                authTokenRepository,
                sessionTokenRepository,
                appScope,
                SessionDependencies(
                    coroutinesDispatcherProvider,
                    SessionHttpConfig(
                        apiConfig,
                        httpClient
                    )
                ),
                variant
            )
        }

        @JvmStatic
        fun provideNotificationTagStore(
            context: Context,
            persistedNotificationTags: NotificationTagStore,
            persistedNotificationTagsMigrationFlag: FollowedTagsMigrationFlag,
            dispatcher: CoroutineDispatcher
        ): SpnsNotifications {
            // All four arguments are forwarded in parameter order.
            return SpnsNotifications(
                context,
                persistedNotificationTags,
                persistedNotificationTagsMigrationFlag,
                dispatcher
            )
        }

        @JvmStatic
        fun provideAccountConfig(
            sessionManager: SessionManager2,
            sessionDependencies: SessionDependencies,
            jwtDecoder: DispatchersHolder,
            scopesProvider: CoroutineScopes
        ): AccountConfig {
            // AccountConfig takes its arguments in a different order from this factory:
            // dependencies, the DispatchersHolder, the session manager, then the scope.
            val appScope = scopesProvider.defaultScope()
            return AccountConfig(
                sessionDependencies,
                jwtDecoder,
                sessionManager,
                appScope
            )
        }

        @JvmStatic
        fun provideSessionTimeoutPolicy(): VisitIdProvider {
            // The factory takes no parameters, so every call yields a VisitIdProvider with the
            // same 30-minute setting.
            val minDurationBeforeRefresh = 30.minutes
            return VisitIdProvider(
                minDurationBeforeRefresh
            )
        }
    }
}
