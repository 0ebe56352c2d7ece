/*
 * Builds the application-wide object graph as Dagger providers and hands them out through fields,
 * alias getters and small factory functions. Most provider fields wrap a SwitchingProvider for one
 * binding id in DoubleCheck or SingleCheck. Because init only assigns these wrappers, an object is
 * first built when something calls get(), and later get() calls return the cached one. A few
 * providers are built from lambdas over other fields instead. The companion functions read
 * bindings off the component on each call and return dispatchers, scopes, URLs, flows and new
 * helper objects.
 */
package app.di2

import android.app.Service
import android.content.Context
import fi.fenravo.ink.features.article.ImageLoader
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import android.content.SharedPreferences
import app.adrequest.AdRequestBuilder
import app.adrequest.AdRequestParamsProvider
import app.analytics3.AnalyticsLogger
import app.analytics3.AudienceMeasureAnalytics
import app.appinfo.ApplicationInfoProvider
import app.article4.ProfileEventCollector
import app.article4.Reducer
import app.audio.AudioPlayer
import app.bridge2.MediaItemResolver
import app.article4.TrackingContext
import app.article4.UserAgent
import app.audience.AnalyticsEventTracker
import app.audience.AudienceClickHandler
import app.audience.AudienceScreenTracker
import app.audience.CdpTracker
import app.audience.AssetViewTracker as EventRelayManager
import app.audience.LocationTagManager
import app.banner.AdSdkContext
import app.billing.BillingClientWrapper
import app.billing.BillingRepository
import app.access.ArticleAccessChecker
import app.topbar.TopBarActionHandler
import app.browser.BrowserLauncher
import app.cache2.ContentProcessor
import app.cache2.ContentUpdater
import app.cache2.DataSource
import app.net.response.ApiClient
import cdp.CdpProvider
import app.config.AppVariant
import app.config.DevSettings
import app.config.RemoteConfigSource
import app.connectivity.LocationStatus
import app.connectivity.NetworkChecker
import app.connectivity.PermissionChecker
import app.connectivity.SystemServices
import app.coroutines.AppScope
import app.crash.PerformanceTracker
import app.crashlytics.CrashlyticsManager
import app.datastore.FileStorage
import app.deeplink.DeeplinkHandler
import facsimile.FacsimileFetcherFactory
import app.settings.AppSettings
import app.facsimile2.EventTrackerHolder
import app.find.Router
import app.flow.continuation.ConsentRepository
import app.flow.continuation.EditionRepository
import app.flow.continuation.FeedLaneFetcher
import app.flow.continuation.FeedLaneRepository
import app.flow.continuation.PapersTokenRepository
import app.flow.continuation.RemoteLaneSource
import app.flow.continuation.RoutesRepository
import app.flow.continuation.TextToSpeechRepository
import app.identity.ContextHolder
import app.identity.IdentityManager
import app.imageloading.FacsimileImageLoader
import app.legacy.migration.PreferenceMigration
import app.lifecycle.AppStartup
import app.migration.LegacyMigrator
import app.notifications.SpnsNotifications
import notifications.NotificationHistoryCache as PersistedNotificationHistory
import app.notify.NotificationPrompter
import app.onboarding.OnboardingOrchestrator
import app.playstore.update.PlayStoreUpdater
import app.playstore.update.RemoteConfigSnapshot
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.processing.FindItemFilterProcessor
import app.processing.ProfileFilter
import app.processing.SectionThemeConverter
import app.processing.UserProfileFilterProcessor
import app.promo3.CdpMappingLoader
import app.remoteconfig.RemoteConfigProvider
import app.remoteflags.RemoteFeatureFlags
import app.reporting.RemoteEventReporter
import app.flow.continuation.FilterReceiver as NotificationHistoryRepository
import app.storage.TextCipher
import app.sync.ItemListLoader
import app.sync.RepositoryLoader
import app.sync.SourceLoader
import app.sync.TargetLoader
import app.usecase.ContentUseCase
import app.usecase.FindUseCase
import app.cache2.CachePolicy as NotificationHistoryUseCase
import app.usecase.TextToSpeechUseCase
import app.user.UserContentManager
import app.version2.AppLaunchTelemetry
import app.version2.AppVersionTracker
import app.version2.VersionAgeProvider
import app.widget.WidgetEnvironment
import com.google.firebase.FirebaseApp
import consent.ConsentManager
import eventapi.ImpressionBatcher
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import localization.ResourceLocalizer
import location.LocationTracker
import mapping.KeywordResolver
import papers.PapersTokenProvider
import app.util.SegmentProvider as SegmentMapper
import session2.ListenerTask
import settings.readCdpFiltersSettingsSuspend
import session2.SessionManager2
import sourcepoint.consent.ActivityTracker
import app.deviceid.DeviceIdProvider
import app.viewport.ViewportSizeProvider
import app.eventrelay.VisitIdProvider
import api.ApiConfigAdapter
import app.config.ApiConfig
import app.config.FeatureFlag
import app.config.FeatureFlags as RuntimeFlagConfig
import app.connectivity.AppDispatchers
import app.connectivity.CoroutineScopes
import app.storage.AppPreferences
import session2.AccountConfig as UserProfileProvider
import dispatch.DispatcherWrapper
import facsimile.FacsimileDownloadCall
import facsimile.FacsimileEditionsManager as FacsimileDownloader
import flows.MappedFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.distinctUntilChanged
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.Provider
import player.VideoController
import dagger.internal.SingleCheck

/**
 * Application-level component. Every binding is held in a provider whose
 * number is the binding id that [SwitchingProvider] dispatches on.
 */
class AppComponent2(
    @JvmField val applicationContextModule: ApplicationContextModule,
) : AppComponent() {
    /**
     * A reference to this component under a field name; parentComponent also returns this same
     * object.
     */
    @JvmField val self: AppComponent2 = this
    val parentComponent get() = this
    /**
     * Computed on each read by asking the ApplicationContextModule for its context rather than
     * stored, so every read gives the context the module was built with.
     */
    val applicationContext: Context get() = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule)
    /**
     * These alias getters return the very provider objects of the fields they name, not copies, so
     * a get() through an alias or through the field shares one cached instance; for example
     * buildVariant, variantProvider and appVariant are all binding 0.
     */
    val buildVariant get() = appVariant
    val dispatchers get() = coroutineDispatchers
    val coroutineScopes get() = scopesProvider
    val devPreferences get() = devPreference
    val eventTracker get() = reducer
    val appLaunchCounter get() = appLaunchTelemetry
    val remoteConfigForcedAppUpdateProvider get() = forcedAppUpdateProvider
    /**
     * appWidgetRepository hands out sectionsRepository, binding 51, and alvoTecManager hands out
     * alvoTecUpdater, binding 121; the internal modifier limits that alias to this module.
     */
    val appWidgetRepository get() = sectionsRepository
    internal val alvoTecManager get() = alvoTecUpdater
    val variantProvider get() = appVariant
    val coroutinesScopeProviderProvider get() = scopesProvider
    val notificationTagStoreProvider get() = notificationSettings
    /**
     * Satisfies the base component's accessor with the reducer field itself, binding 10, which
     * eventTracker also returns.
     */
    override val reducerProvider: javax.inject.Provider<Reducer> get() = reducer
    /**
     * Goes through the DoubleCheck of binding 3 on each call, so every caller receives the one
     * CoroutineScopes object that the audio player, the video controller and the scope functions
     * also use.
     */
    override fun scopes(): CoroutineScopes = scopesProvider.get()
    /** The share thumbnail provider's image downloader, on the app's HTTP client (binding 19). */
    override fun imageLoader(): ImageLoader = ImageLoader(httpClient.get())
    /** The push builder's notification history (binding 86). */
    override fun notificationHistoryCache(): PersistedNotificationHistory = persistedNotificationHistory.get()
    /** No binding of the graph holds a personalized channel topic: every push goes to the default channel. */
    override fun personalizedChannelTopic(): String? = null
    /** Each service's component is a [ComponentHolder] of this graph; the service reads its bindings from it. */
    override fun serviceComponentBuilder(): ServiceComponentBuilder =
        object : ServiceComponentBuilder {
            // The given service is ignored and the same builder is returned, so the built
            // component is the same kind of holder whatever service is passed.
            override fun service(service: Service): ServiceComponentBuilder = this
            // Each build() makes a new ComponentHolder, but all of them wrap this one
            // AppComponent2 and so see its cached bindings.
            override fun build(): ServiceComponent = ComponentHolder(this@AppComponent2)
        }
    /**
     * DoubleCheck memoizes with double-checked locking: the first get() runs the SwitchingProvider
     * for id, concurrent first callers wait on a lock, and later calls return the stored result
     * without locking.
     */
    private fun <T> doubleCheck(id: Int): Provider<T> = DoubleCheck.provider<Provider<T>, T>(SwitchingProvider(this, id))
    /**
     * SingleCheck caches the first result without a lock, so threads racing on the first get() may
     * each run the SwitchingProvider and build more than one instance; after that the stored value
     * is returned.
     */
    private fun <T> singleCheck(id: Int): Provider<T> = SingleCheck.provider<Provider<T>, T>(SwitchingProvider(this, id))
    /**
     * These functions call the companion factories on every invocation, so nothing is cached here
     * unless the factory returns a cached binding: defaultDispatcher gives a new DispatcherWrapper
     * each time, while ioScope and computationScope return scopes from the single CoroutineScopes.
     */
    fun defaultDispatcher() = provideDispatcher()
    fun ioScope() = provideAppScope(this)
    fun computationScope() = provideDefaultScope(this)
    fun ioDispatcher() = provideIoDispatcher(this)
    fun userProfileFlow() = provideUserProfileFlow(this)
    /**
     * Reads the runtime flag config on each call, so the answer is not stored in this component.
     */
    fun isComponentFlagEnabled() = isRuntimeFlagEnabled(this)
    /**
     * Runs devApiOverride, which holds the caller until the developer settings have been read.
     */
    fun cdpAppIdOverride() = devApiOverride(this)
    fun apiConfigAdapter() = provideApiConfigAdapter(this)
    /**
     * The five URL functions each read one string from the cached ApiConfig, binding 7, and throw
     * NullPointerException if that string is null.
     */
    fun impressionsUrl() = impressionsUrl(this)
    fun otherViewStartUrl() = otherViewStartUrl(this)
    fun otherViewEndUrl() = otherViewEndUrl(this)
    fun assetViewStartUrl() = assetViewStartUrl(this)
    fun assetViewEndUrl() = assetViewEndUrl(this)
    /**
     * Binding 2. The fields from here on have no initializer; each gets its provider exactly once
     * in init, and the three dispatcher functions call get() on this one before returning a
     * dispatcher.
     */
    @JvmField val coroutineDispatchers: Provider<AppDispatchers>
    @JvmField val scopesProvider: Provider<CoroutineScopes>
    @JvmField val crypto: Provider<TextCipher>
    /**
     * appPreferences (1), devPreference (5), persistentResponseCache (73), userContentStore (78)
     * and notificationsStore (87) share the type AppPreferences but are separate providers with
     * separate caches, so choose the field by binding id rather than by type.
     */
    @JvmField val appPreferences: Provider<AppPreferences>
    @JvmField val devPreference: Provider<AppPreferences>
    @JvmField val appVariant: Provider<AppVariant>
    @JvmField val apiConfig: Provider<ApiConfig>
    @JvmField val trackerApplicationInfo: Provider<UserAgent>
    @JvmField val firebaseApp: Provider<FirebaseApp>
    @JvmField val remoteConfigProvider: Provider<RemoteConfigProvider>
    @JvmField val consentsProvider: Provider<ConsentManager>
    /**
     * Three HttpClient providers exist: apiServiceClient (18), httpClient (19) and
     * authorizedHttpClient (49). Each caches its own client, and the image loader and the audio
     * resolver use httpClient.
     */
    @JvmField val apiServiceClient: Provider<HttpClient>
    @JvmField val sessionManager: Provider<SessionManager2>
    @JvmField val httpClient: Provider<HttpClient>
    @JvmField val userProfileProvider: Provider<UserProfileProvider>
    @JvmField val remoteRuntimeFlagConfig: Provider<RemoteConfigSource>
    @JvmField val devSettings: Provider<DevSettings>
    /**
     * Binding 23, read by isRuntimeFlagEnabled on every call to answer COMPONENT_FLAG.
     */
    @JvmField internal val runtimeFlagConfig: Provider<RuntimeFlagConfig>
    @JvmField val deviceIdProvider: Provider<DeviceIdProvider>
    @JvmField val deviceProfile: Provider<LocationTracker>
    @JvmField internal val locationTagsProvider: Provider<LocationTagManager>
    @JvmField val cdpProvider: Provider<CdpProvider>
    @JvmField val cdpTracker: Provider<AudienceClickHandler>
    @JvmField val analyticsEventTracker: Provider<CdpTracker>
    @JvmField val analyticsLogger: Provider<AnalyticsLogger>
    @JvmField val followedTagsSource: Provider<CdpMappingLoader>
    @JvmField val followedTagsStore: Provider<SegmentMapper>
    @JvmField val notificationSettings: Provider<NotificationTagStore>
    @JvmField val notificationTopics: Provider<FollowedTagsMigrationFlag>
    @JvmField val notificationsProvider: Provider<SpnsNotifications>
    @JvmField val contextHolder: Provider<ContextHolder>
    @JvmField val audienceClickHandler: Provider<AnalyticsEventTracker>
    @JvmField internal val audienceClient: Provider<ImpressionBatcher>
    @JvmField val audienceStorage: Provider<ViewportSizeProvider>
    @JvmField val systemServices: Provider<SystemServices>
    @JvmField internal val trackingDataProvider: Provider<TrackingContext>
    @JvmField internal val eventRelayMetadataProvider: Provider<IdentityManager>
    @JvmField val audienceConfig: Provider<VisitIdProvider>
    @JvmField internal val audienceScreenTracker: Provider<EventRelayManager>
    @JvmField val permissionChecker: Provider<AudienceMeasureAnalytics>
    @JvmField internal val assetViewTracker: Provider<AudienceScreenTracker>
    @JvmField val reducer: Provider<Reducer>
    @JvmField val analyticsListener: Provider<EventTrackerHolder>
    @JvmField val connectionStatusProvider: Provider<NetworkChecker>
    @JvmField val authorizedHttpClient: Provider<HttpClient>
    @JvmField val papersTokenRepository: Provider<PapersTokenRepository>
    @JvmField val papersTokenUseCase: Provider<RepositoryLoader>
    @JvmField val papersTokenAccess: Provider<PapersTokenProvider>
    @JvmField val downloader: Provider<FacsimileDownloader>
    /**
     * downloadRichieFacsimileWorkerFactory, alvoTecMigrationWorkerFactory and alvoTecWorkerFactory
     * are the three WorkerFactory providers, each with its own binding id and cache.
     */
    @JvmField val downloadRichieFacsimileWorkerFactory: Provider<WorkerFactory>
    @JvmField val remoteDataSource: Provider<ApiClient>
    @JvmField val sectionThemeConverter: Provider<SectionThemeConverter>
    @JvmField val sectionsRepository: Provider<EditionRepository>
    @JvmField val alvoTecMigrationWorkerFactory: Provider<WorkerFactory>
    @JvmField val fileStorage: Provider<FileStorage>
    @JvmField val alvoTecWorkerFactory: Provider<WorkerFactory>
    @JvmField val deeplinkHandler: Provider<DeeplinkHandler>
    @JvmField val appVersionTracker: Provider<AppVersionTracker>
    @JvmField val appLaunchTelemetry: Provider<AppLaunchTelemetry>
    @JvmField val appVersionAgeTracker: Provider<VersionAgeProvider>
    @JvmField val activityTracker: Provider<ActivityTracker>
    @JvmField val crashlyticsManager: Provider<CrashlyticsManager>
    @JvmField val performanceTracker: Provider<PerformanceTracker>
    @JvmField val adsManager: Provider<AdSdkContext>
    /**
     * Binding 126, the highest id, assigned as the last step of init.
     */
    @JvmField val richieAdsProvider: Provider<ads.richie.RichieAdsProvider>
    @JvmField internal val profileEventTracker: Provider<ProfileEventCollector>
    @JvmField val appPermissionManager: Provider<PermissionChecker>
    @JvmField val notificationsManager: Provider<NotificationPrompter>
    /**
     * Shares the NotificationPrompter type with notificationsManager (67) but is binding 66, a
     * separate provider with its own cache. router (70) and routerInitializer (69), and
     * userContentManager (75) and userContentInitializer (74), are paired the same way.
     */
    @JvmField val notificationsInitializer: Provider<NotificationPrompter>
    @JvmField val actions: Provider<BrowserLauncher>
    @JvmField val persistentResponseCache: Provider<AppPreferences>
    @JvmField val routesRepository: Provider<RoutesRepository>
    @JvmField val router: Provider<Router>
    @JvmField val routerInitializer: Provider<Router>
    @JvmField val userContentRepository: Provider<ConsentRepository>
    @JvmField val userContentUseCase: Provider<DataSource>
    @JvmField val userContentStore: Provider<AppPreferences>
    @JvmField val userContentManager: Provider<UserContentManager>
    @JvmField val userContentInitializer: Provider<UserContentManager>
    @JvmField val appStartup: Provider<AppStartup>
    @JvmField val facsimileImageFetcherFactory: Provider<FacsimileFetcherFactory>
    @JvmField val facsimileImageLoader: Provider<FacsimileImageLoader>
    @JvmField val remoteEventReporter: Provider<RemoteEventReporter>
    @JvmField val locationProvider: Provider<LocationStatus>
    @JvmField val subscriptionDetailsProvider: Provider<ListenerTask>
    @JvmField internal val adKeywordsProvider: Provider<AdRequestBuilder>
    @JvmField internal val adRequestParamsProvider: Provider<AdRequestParamsProvider>
    @JvmField val notificationsStore: Provider<AppPreferences>
    @JvmField val persistedNotificationHistory: Provider<PersistedNotificationHistory>
    /**
     * The element type is nullable, so get() may return null and callers must handle it.
     */
    @JvmField val topBarActionHandler: Provider<TopBarActionHandler?>
    /**
     * Binding 90; the alias remoteConfigForcedAppUpdateProvider returns this same provider.
     */
    @JvmField val forcedAppUpdateProvider: Provider<app.update.RemoteConfigForcedAppUpdateProvider>
    @JvmField val playStoreUpdater: Provider<PlayStoreUpdater>
    @JvmField val onboardingOrchestrator: Provider<OnboardingOrchestrator>
    /**
     * defaultSharedPreferences (94), anonymousProfilePreferences (96) and safeManagerPreferences
     * (100) are separate SharedPreferences providers, each caching its own instance.
     */
    @JvmField val defaultSharedPreferences: Provider<SharedPreferences>
    @JvmField val tertiaryPreferencesMigrator: Provider<PreferenceMigration>
    @JvmField val anonymousProfilePreferences: Provider<SharedPreferences>
    @JvmField val anonymousProfileMigrator: Provider<PreferenceMigration>
    @JvmField val secondaryPreferencesMigrator: Provider<PreferenceMigration>
    @JvmField val basePreferencesMigrator: Provider<PreferenceMigration>
    @JvmField val safeManagerPreferences: Provider<SharedPreferences>
    @JvmField val sessionMigrator: Provider<PreferenceMigration>
    @JvmField val permissionsMigrator: Provider<PreferenceMigration>
    @JvmField val legacyMigrator: Provider<LegacyMigrator>
    @JvmField val profileFilter: Provider<ProfileFilter>
    @JvmField val applicationInfoProvider: Provider<ApplicationInfoProvider>
    @JvmField internal val newsRepository: Provider<FeedLaneRepository>
    @JvmField internal val findRepository: Provider<FeedLaneFetcher>
    @JvmField val textToSpeechRepository: Provider<TextToSpeechRepository>
    @JvmField val contentUseCase: Provider<ContentUseCase>
    @JvmField val textToSpeechUseCase: Provider<TextToSpeechUseCase>
    @JvmField val appSettings: Provider<AppSettings>
    @JvmField internal val papersRepository: Provider<RemoteLaneSource>
    @JvmField val papersListUseCase: Provider<TargetLoader>
    @JvmField val papersDetailsUseCase: Provider<SourceLoader>
    @JvmField val findItemFilterProcessor: Provider<FindItemFilterProcessor>
    @JvmField val findUseCase: Provider<FindUseCase>
    @JvmField val remoteFeatureFlags: Provider<RemoteFeatureFlags>
    @JvmField val feedItemFilterProcessor: Provider<KeywordResolver>
    @JvmField internal val newsFeedUseCase: Provider<ContentProcessor>
    @JvmField val userProfileFilterProcessor: Provider<UserProfileFilterProcessor>
    @JvmField val notificationHistoryRepository: Provider<NotificationHistoryRepository>
    @JvmField val notificationHistoryUseCase: Provider<NotificationHistoryUseCase>
    @JvmField internal val alvoTecUpdater: Provider<WidgetEnvironment>
    @JvmField val papersFeedUseCase: Provider<ItemListLoader>
    @JvmField internal val newsUseCase: Provider<ContentUpdater>
    @JvmField val billingClientWrapper: Provider<BillingClientWrapper>
    @JvmField val billingRepository: Provider<BillingRepository>
    /** The view models' article access checker (the feed impression tracker's and the article's), on the user's profile. */
    @JvmField val articleAccessChecker: Provider<ArticleAccessChecker> =
        DoubleCheck.provider(Provider { ArticleAccessChecker(userProfileProvider.get()) })

    /**
     * The read-aloud player (the article screens' and the mini player's). Its scope is the main one: a media
     * controller is called on its looper's thread. Items are looked up at the audio service's metadata path.
     */
    @JvmField val audioPlayer: Provider<AudioPlayer> = DoubleCheck.provider(Provider {
        // The lambda reads scopesProvider, httpClient, apiConfig and appPreferences only when the
        // first get() runs. That works because init has assigned them by then; a get() made before
        // init finished would read fields that are still unset.
        val scope = scopesProvider.get().mainScope()
        // The resolver and the player receive the same main scope object, so cancelling that scope
        // stops work in both.
        val resolver = MediaItemResolver(httpClient.get(), apiConfig.get().audioUrl + "/metadata", scope)
        // The context passed is the application context from the module, not an activity.
        AudioPlayer(applicationContext, scope, resolver, appPreferences.get())
    })

    /** The video player's controller (the article pages' and the video mini player's), on the app scope. */
    @JvmField val videoController: Provider<VideoController> = DoubleCheck.provider(Provider {
        // provideAppScope returns the io scope of the shared CoroutineScopes, so the controller
        // gets that scope rather than the main one; this inside the lambda is the component.
        VideoController(provideAppScope(this), apiConfig.get(), appVariant.get(), consentsProvider.get(), reducer.get(), devPreference.get())
    })

    /**
     * init only wraps each binding id in a provider and calls no get(), so constructing the
     * component builds no app object. The assignment order differs from id order; for example
     * appPreferences (1) is assigned before appVariant (0).
     */
    init {
        coroutineDispatchers = doubleCheck(2)
        scopesProvider = doubleCheck(3)
        crypto = doubleCheck(4)
        appPreferences = doubleCheck(1)
        devPreference = doubleCheck(5)
        // The first appVariant.get() runs SwitchingProvider(this, 0), and every later get()
        // through appVariant, buildVariant or variantProvider returns that cached value.
        appVariant = doubleCheck(0)
        apiConfig = doubleCheck(7)
        trackerApplicationInfo = doubleCheck(12)
        firebaseApp = doubleCheck(15)
        remoteConfigProvider = doubleCheck(14)
        consentsProvider = doubleCheck(13)
        apiServiceClient = doubleCheck(18)
        sessionManager = doubleCheck(17)
        httpClient = doubleCheck(19)
        userProfileProvider = doubleCheck(16)
        remoteRuntimeFlagConfig = doubleCheck(24)
        devSettings = doubleCheck(25)
        runtimeFlagConfig = doubleCheck(23)
        deviceIdProvider = doubleCheck(22)
        deviceProfile = doubleCheck(21)
        locationTagsProvider = doubleCheck(20)
        cdpProvider = doubleCheck(26)
        cdpTracker = doubleCheck(27)
        analyticsEventTracker = doubleCheck(11)
        analyticsLogger = doubleCheck(29)
        followedTagsSource = doubleCheck(31)
        followedTagsStore = doubleCheck(30)
        notificationSettings = doubleCheck(33)
        notificationTopics = doubleCheck(34)
        notificationsProvider = doubleCheck(32)
        contextHolder = doubleCheck(35)
        audienceClickHandler = doubleCheck(28)
        audienceClient = doubleCheck(37)
        audienceStorage = doubleCheck(39)
        systemServices = doubleCheck(41)
        trackingDataProvider = doubleCheck(40)
        eventRelayMetadataProvider = doubleCheck(38)
        audienceConfig = doubleCheck(42)
        audienceScreenTracker = doubleCheck(36)
        permissionChecker = doubleCheck(44)
        assetViewTracker = doubleCheck(43)
        // Binding 10, the one behind reducerProvider and eventTracker, and one of the video
        // controller's arguments.
        reducer = doubleCheck(10)
        analyticsListener = doubleCheck(9)
        connectionStatusProvider = doubleCheck(48)
        authorizedHttpClient = doubleCheck(49)
        papersTokenRepository = doubleCheck(47)
        papersTokenUseCase = doubleCheck(46)
        papersTokenAccess = doubleCheck(45)
        // Binding 8, whose single cached downloader is shared by every FacsimileDownloadCall from
        // newCachedDownloader.
        downloader = doubleCheck(8)
        // Ids 6, 50 and 54 are wrapped by SingleCheck rather than DoubleCheck, so they are held differently
        // from the bindings around them. Keep that wrapper if you move them.
        downloadRichieFacsimileWorkerFactory = singleCheck(6)
        remoteDataSource = doubleCheck(52)
        sectionThemeConverter = doubleCheck(53)
        sectionsRepository = doubleCheck(51)
        alvoTecMigrationWorkerFactory = singleCheck(50)
        fileStorage = doubleCheck(55)
        alvoTecWorkerFactory = singleCheck(54)
        deeplinkHandler = doubleCheck(58)
        appVersionTracker = doubleCheck(60)
        appLaunchTelemetry = doubleCheck(59)
        appVersionAgeTracker = doubleCheck(61)
        activityTracker = doubleCheck(57)
        crashlyticsManager = doubleCheck(62)
        performanceTracker = doubleCheck(63)
        adsManager = doubleCheck(64)
        profileEventTracker = doubleCheck(65)
        appPermissionManager = doubleCheck(68)
        notificationsManager = doubleCheck(67)
        notificationsInitializer = doubleCheck(66)
        actions = doubleCheck(71)
        persistentResponseCache = doubleCheck(73)
        routesRepository = doubleCheck(72)
        router = doubleCheck(70)
        routerInitializer = doubleCheck(69)
        userContentRepository = doubleCheck(77)
        userContentUseCase = doubleCheck(76)
        userContentStore = doubleCheck(78)
        userContentManager = doubleCheck(75)
        userContentInitializer = doubleCheck(74)
        appStartup = doubleCheck(56)
        facsimileImageFetcherFactory = doubleCheck(80)
        facsimileImageLoader = doubleCheck(79)
        remoteEventReporter = doubleCheck(81)
        locationProvider = doubleCheck(83)
        subscriptionDetailsProvider = doubleCheck(85)
        adKeywordsProvider = doubleCheck(84)
        adRequestParamsProvider = doubleCheck(82)
        notificationsStore = doubleCheck(87)
        persistedNotificationHistory = doubleCheck(86)
        topBarActionHandler = doubleCheck(88)
        forcedAppUpdateProvider = doubleCheck(90)
        playStoreUpdater = doubleCheck(89)
        onboardingOrchestrator = doubleCheck(91)
        defaultSharedPreferences = doubleCheck(94)
        tertiaryPreferencesMigrator = doubleCheck(93)
        anonymousProfilePreferences = doubleCheck(96)
        anonymousProfileMigrator = doubleCheck(95)
        secondaryPreferencesMigrator = doubleCheck(97)
        basePreferencesMigrator = doubleCheck(98)
        safeManagerPreferences = doubleCheck(100)
        sessionMigrator = doubleCheck(99)
        // From id 101 on, bindings are assigned last, after every earlier
        // binding they may read has been assigned.
        permissionsMigrator = doubleCheck(101)
        legacyMigrator = doubleCheck(92)
        profileFilter = doubleCheck(102)
        applicationInfoProvider = doubleCheck(103)
        newsRepository = doubleCheck(105)
        findRepository = doubleCheck(106)
        textToSpeechRepository = doubleCheck(107)
        contentUseCase = doubleCheck(104)
        textToSpeechUseCase = doubleCheck(108)
        appSettings = doubleCheck(109)
        papersRepository = doubleCheck(111)
        papersListUseCase = doubleCheck(110)
        papersDetailsUseCase = doubleCheck(112)
        findItemFilterProcessor = doubleCheck(114)
        findUseCase = doubleCheck(113)
        remoteFeatureFlags = doubleCheck(115)
        feedItemFilterProcessor = doubleCheck(117)
        newsFeedUseCase = doubleCheck(116)
        userProfileFilterProcessor = doubleCheck(118)
        notificationHistoryRepository = doubleCheck(120)
        notificationHistoryUseCase = doubleCheck(119)
        alvoTecUpdater = doubleCheck(121)
        papersFeedUseCase = doubleCheck(122)
        newsUseCase = doubleCheck(123)
        billingClientWrapper = doubleCheck(125)
        billingRepository = doubleCheck(124)
        richieAdsProvider = doubleCheck(126)
    }

    /**
     * Gets binding 2 and drops the result, then wraps Dispatchers.Default in a new
     * DispatcherWrapper on every call; checkNotNullFromProvides throws NullPointerException if the
     * dispatcher is null.
     */
    fun provideDispatcher(): DispatcherWrapper {
        coroutineDispatchers.get()
        val dispatcher = Dispatchers.Default
        Preconditions.checkNotNullFromProvides(dispatcher)
        return DispatcherWrapper(dispatcher)
    }

    /**
     * Static helpers that take the component explicitly. Each reads the cached bindings it needs
     * on every call and builds its result fresh, unless it returns a binding's own object.
     */
    companion object {
        /**
         * The helper each view model gets its own of (not a binding: a new one on every call), on the
         * application's context: the view models' localizer, navigation handler and navigator.
         */
        @JvmStatic
        fun createApiClient(component: AppComponent2): ResourceLocalizer = ResourceLocalizer(component.applicationContext)

        /** Facsimile downloader whose results are cached for 14 days. */
        @JvmStatic
        fun newCachedDownloader(component: AppComponent2): FacsimileDownloadCall {
            // The downloader is the single cached instance of binding 8, while the
            // FacsimileDownloadCall around it is new on each call.
            val downloader = component.downloader.get()
            val scopes = component.scopesProvider.get()
            // The call is given the main scope of the shared CoroutineScopes.
            val scope = scopes.mainScope()
            // 14 days is 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, the value passed as time.
            val cacheDuration = 14.toDuration(DurationUnit.DAYS)
            return FacsimileDownloadCall(
                downloader = downloader,
                time = cacheDuration.inWholeMilliseconds,
                scope = scope,
            )
        }

        /**
         * Looks up COMPONENT_FLAG in the cached runtime flag config on every call, so the result
         * reflects the config at call time.
         */
        @JvmStatic
        fun isRuntimeFlagEnabled(component: AppComponent2): Boolean {
            val runtimeFlagConfig = component.runtimeFlagConfig.get()
            return runtimeFlagConfig.isEnabled(FeatureFlag.COMPONENT_FLAG)
        }

        /**
         * Like provideDispatcher it gets binding 2 and drops the result, but it returns
         * Dispatchers.IO itself, with no wrapper.
         */
        @JvmStatic
        fun provideIoDispatcher(component: AppComponent2): CoroutineDispatcher {
            component.coroutineDispatchers.get()
            val dispatcher = Dispatchers.IO
            Preconditions.checkNotNullFromProvides(dispatcher)
            return dispatcher
        }

        /**
         * Same steps as provideIoDispatcher, returning Dispatchers.Main, the dispatcher that runs
         * work on the Android main thread.
         */
        @JvmStatic
        fun provideMainDispatcher(component: AppComponent2): MainCoroutineDispatcher {
            component.coroutineDispatchers.get()
            val dispatcher = Dispatchers.Main
            Preconditions.checkNotNullFromProvides(dispatcher)
            return dispatcher
        }

        /**
         * Returns the default scope of the one CoroutineScopes; computationScope() is its alias.
         */
        @JvmStatic
        fun provideDefaultScope(component: AppComponent2): AppScope {
            val scopes = component.scopesProvider.get()
            return scopes.defaultScope()
        }

        /**
         * Returns the io scope of the one CoroutineScopes; ioScope() and the video controller take
         * their scope from here.
         */
        @JvmStatic
        fun provideAppScope(component: AppComponent2): AppScope {
            val scopes = component.scopesProvider.get()
            return scopes.ioScope()
        }

        /**
         * Wraps and filters the profile flow on each call, so two calls give two flow objects over
         * the cached profile provider. distinctUntilChanged drops a value equal to the one just
         * before it, so A, A, B, A comes out as A, B, A. The return type is Flow<*>, so callers
         * cast.
         */
        @JvmStatic
        fun provideUserProfileFlow(component: AppComponent2): Flow<*> {
            val userProfileProvider = component.userProfileProvider.get()
            // Wraps the profile flow in MappedFlow with argument 6, then drops repeated values
            // before returning it.
            val flow = MappedFlow(userProfileProvider.profileFlow, 6).distinctUntilChanged()
            Preconditions.checkNotNullFromProvides(flow)
            return flow
        }

        /** CDP app id override from the developer settings, or null when none or blank is set. */
        @JvmStatic
        fun devApiOverride(component: AppComponent2): String? {
            val devPreference = component.devPreference.get()
            // runBlocking holds the calling thread until the settings are read. Calling this
            // from the main thread blocks it for that time.
            val settings = runBlocking { readCdpFiltersSettingsSuspend(devPreference) }
            // A null settings object or a null override yields null, and so does a blank one such
            // as three spaces; any other value is returned untrimmed, so " id" keeps its leading
            // space.
            return settings?.adobeApplicationIdOverride?.takeUnless { it.isBlank() }
        }

        /**
         * Reads impressionsUrl from the cached ApiConfig on each call. checkNotNullFromProvides
         * passes the value through, or throws NullPointerException when it is null; the four view
         * URL functions below follow the same steps.
         */
        @JvmStatic
        fun impressionsUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get()
            val value = apiConfig.impressionsUrl
            Preconditions.checkNotNullFromProvides(value)
            return value
        }

        @JvmStatic
        fun otherViewStartUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get()
            val value = apiConfig.otherViewStartUrl
            Preconditions.checkNotNullFromProvides(value)
            return value
        }

        @JvmStatic
        fun otherViewEndUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get()
            val value = apiConfig.otherViewEndUrl
            Preconditions.checkNotNullFromProvides(value)
            return value
        }

        /**
         * The start and end URLs are separate config values, each read and checked on its own.
         */
        @JvmStatic
        fun assetViewStartUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get()
            val value = apiConfig.assetViewStartUrl
            Preconditions.checkNotNullFromProvides(value)
            return value
        }

        @JvmStatic
        fun assetViewEndUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get()
            val value = apiConfig.assetViewEndUrl
            Preconditions.checkNotNullFromProvides(value)
            return value
        }

        /**
         * Builds a new ApiConfigAdapter around the cached ApiConfig on every call.
         */
        @JvmStatic
        fun provideApiConfigAdapter(component: AppComponent2): ApiConfigAdapter {
            val apiConfig = component.apiConfig.get()
            return ApiConfigAdapter(apiConfig)
        }
    }
}
