/*
 * Builds the objects of a dependency graph on demand. Each ServiceProvider holds a shared
 * component and an integer index, and get() turns that index into one constructed object: indices
 * below 100 go to createInstance and 100 to 199 go to getWidget. Both builders read other
 * providers off the component and call get on them, then pass the results to constructors or
 * factory functions. Dependencies are therefore built recursively, depth first, at the moment get
 * is called, and nothing in this class keeps a result, so any reuse of an instance comes from how
 * the component holds its providers. Some branches block the calling thread with runBlocking to
 * read developer settings before they construct their object.
 */
package app.di2

import android.content.SharedPreferences
import app.browser.BrowserLauncher as AppActions
import app.adrequest.AdRequestParamsProvider
import app.adrequest.AdRequestBuilder as AdKeywordsProvider
import app.di3.ComponentFactory as AnalyticsModule
import app.appinfo.ApplicationInfoProvider
import app.audience.AudienceClickHandler as CdpTracker
import app.viewport.ViewportSizeProvider as AudienceStorage
import app.billing.BillingClientWrapper
import app.billing.BillingRepository
import app.cache.BoundedCache
import app.codec.SerializerAdapter
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.connectivity.AppDispatchers
import app.connectivity.PermissionChecker as AppPermissionManager
import app.connectivity.NetworkChecker as ConnectionStatusProvider
import app.connectivity.LocationStatus as LocationProvider
import app.connectivity.SystemServices
import app.crashlytics.CrashlyticsManager
import app.crashlytics.ConsentCheckUseCase as FlagPreference
import app.crash.PerformanceTracker
import app.cdp.CdpModule as DataModule
import androidx.datastore.preferences.preferencesDataStoreFile
import app.datastore.FileStorage
import app.deeplink.DeeplinkHandler
import settings.readAdsSettingsSuspend
import app.devsettings.readFeedDevOverride
import settings.readAdsSettingsValueSuspend
import app.di.AppModule
import api.SessionHttpConfig
import auth.SessionDependencies
import app.identity.ContextHolder
import facsimile.FacsimileFetcherFactory
import okhttp3.OkHttpClient
import app.imageloading.FacsimileImageLoader
import dagger.internal.Provider
import dagger.internal.Preconditions
import dagger.hilt.android.internal.Contexts
import app.version2.AppLaunchTelemetry as AppLaunchCounter
import app.version2.VersionAgeProvider as AppVersionAgeTracker
import app.version2.AppVersionTracker
import app.launch.IntPreference
import app.launch.LongPreference
import sourcepoint.consent.SourcePointLifecycleObserver as ActivityEventsHandler
import sourcepoint.consent.ActivityTracker
import app.lifecycle.AppStartup
import app.banner.AdSdkContext as AdsManager
import app.migration.LegacyMigrator as MigrationRunner
import app.legacy.migration.LocationRationaleMigration as PermissionsMigrator
import app.legacy.migration.LegacySettingsMigration as PreferencesMigrator
import app.legacy.migration.SessionTokenMigration as SessionMigrator
import app.network.NetworkMonitor
import notifications.NotificationHistoryCache as PersistedNotificationHistory
import app.notify.NotificationPrompter as NotificationsManager
import app.onboarding.OnboardingOrchestrator as OnboardingManager
import app.onboarding.StepListLoader as OnboardingStepsPreference
import app.sync.SourceLoader as PapersDetailsUseCase
import app.sync.ItemListLoader as PapersFeedUseCase
import app.sync.TargetLoader as PapersListUseCase
import androidx.datastore.preferences.core.PreferenceDataStoreFactory as StoreFactory
import app.facsimile.CampaignRepository as StoredValue
import mapping.KeywordResolver as FeedItemFilterProcessor
import app.processing.FindItemFilterProcessor
import app.processing.ProfileFilter
import app.processing.SectionThemeConverter
import app.processing.UserProfileFilterProcessor
import personalization.migration.PersonalizationMigration as AnonymousProfileMigrator
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler as CorruptionHandler
import androidx.datastore.preferences.core.emptyPreferences
import app.net.response.ApiClient as RemoteDataSource
import app.remoteflags.RemoteFeatureFlags
import app.reporting.RemoteEventReporter
import app.flow.continuation.FeedLaneFetcher as FindRepository
import app.flow.continuation.FeedLaneRepository as NewsRepository
import app.flow.continuation.FilterReceiver as NotificationHistoryRepository
import app.flow.continuation.RemoteLaneSource as PapersRepository
import app.flow.continuation.PapersTokenRepository
import app.flow.continuation.RoutesRepository
import app.flow.continuation.EditionRepository as SectionsRepository
import app.flow.continuation.TextToSpeechRepository
import app.flow.continuation.ConsentRepository as UserContentRepository
import app.flow.continuation.RoutesLoader
import app.find.Router
import app.settings.AppSettings
import app.prefs.DefaultPreferenceKey as StoredString
import app.storage.SecureEntityStore as EncryptedDataStore
import app.ui3.LazyProvider as UserContentIdsAdapter
import app.analytics3.AnalyticsLogger
import app.analytics3.AudienceMeasureAnalytics
import app.article4.ProfileEventCollector as ProfileEventTracker
import app.playstore.update.PlayStoreUpdater as ForcedAppUpdateChecker
import app.update.RemoteConfigForcedAppUpdateProvider
import app.usecase.ContentUseCase
import app.usecase.FindUseCase
import app.cache2.ContentProcessor as NewsFeedUseCase
import app.cache2.ContentUpdater as NewsUseCase
import app.cache2.CachePolicy as NotificationHistoryUseCase
import app.usecase.TextToSpeechUseCase
import app.cache2.DataSource as UserContentUseCase
import app.user.UserContentManager
import session2.ListenerTask as SubscriptionDetailsProvider
import app.widget.WidgetEnvironment as AlvoTecUpdater
import com.google.common.collect.ImmutableSet
import fi.fenravo.ink.features.appwidgets.news.AlvoTecReceiver
import java.util.Optional
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

/**
 * Second name for ServiceProvider. Both names denote the same class, so a SwitchingProvider<T> is
 * built and dispatched exactly like a ServiceProvider<T>.
 */
typealias SwitchingProvider<T> = ServiceProvider<T>

/**
 * The component supplies every dependency the branches read, and index selects which object get
 * builds. Every get call runs the chosen branch again and builds a new object, except for branches
 * that only forward another provider's get.
 */
class ServiceProvider<T>(
    val component: AppComponent2,
    val index: Int,
) : Provider<T> {
    // Indices 0-99 are built in createInstance, 100-199 in getWidget.
    @Suppress("UNCHECKED_CAST")
    override fun get(): T =
        when (index / 100) {
            // Integer division picks the range. Index 57 gives 57 / 100 = 0 and goes to
            // createInstance, 124 gives 1 and goes to getWidget, and 250 gives 2 and throws.
            // Kotlin truncates toward zero, so index -5 also gives 0 and reaches createInstance,
            // where its else branch throws AssertionError. Index -150 gives -1 and throws here.
            0 -> createInstance()
            // The builders' result is cast to the erased T without a runtime check. If the index
            // does not match the type the caller expects, the ClassCastException appears where the
            // caller uses the value, not here.
            1 -> getWidget()
            else -> throw AssertionError(index)
        } as T

    // Builds the objects for indices 100 to 126, and any other index throws AssertionError. Inside
    // with(component), bare names such as buildVariant, dispatchers or parentComponent resolve to
    // members of the component.
    private fun getWidget(): Any? =
        with(component) {
            // Empty context for the runBlocking calls in branches 117 and 118. With it,
            // runBlocking runs the read on an event loop on the thread that called get, and that
            // thread stays blocked until the read returns.
            val coroutineContext = EmptyCoroutineContext
            when (index) {
                100 -> {
                    val context = parentComponent.applicationContext
                    // Dagger's check throws NullPointerException when the component's application
                    // context is null, so nothing is opened or built from a null context. The same
                    // check guards the context in most branches below.
                    Preconditions.checkNotNullFromProvides(context)
                    buildVariant.get()
                    // Mode 0 is Context.MODE_PRIVATE. Android hands back the same
                    // SharedPreferences object for the same file name within a process, so
                    // repeated builds of this branch share one underlying file.
                    context.getSharedPreferences("SAFE_MANAGER", 0)
                }
                101 -> {
                    buildVariant.get()
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val preferences = appPreferences.get()
                    val oldPreferences: SharedPreferences = defaultSharedPreferences.get()
                    val permissionManager = appPermissionManager.get()
                    // The migrator receives the current appPreferences and the default
                    // SharedPreferences file together with the permission manager. Branches 93, 97
                    // and 98 in createInstance build other migrators from the same two stores.
                    PermissionsMigrator(context, preferences, oldPreferences, permissionManager)
                }

                // The filter is constructed from the build variant and the user profile provider,
                // both fetched from the component at build time.
                102 -> ProfileFilter(buildVariant.get(), userProfileProvider.get())
                103 -> {
                    // Hilt's Contexts.getApplication finds the Application behind the component's
                    // context. The result is null-checked the same way the plain context is
                    // elsewhere before ApplicationInfoProvider receives it.
                    val application = Contexts.getApplication(parentComponent.applicationContext)
                    Preconditions.checkNotNullFromProvides(application)
                    ApplicationInfoProvider(application)
                }
                // Gathers four repositories into one use case: news, find, papers token and
                // text-to-speech. Building it may first build all four repositories and their own
                // dependencies, evaluated left to right.
                104 ->
                    ContentUseCase(
                        newsRepository.get(),
                        findRepository.get(),
                        papersTokenRepository.get(),
                        textToSpeechRepository.get(),
                    )
                // Each NewsRepository gets a new BoundedCache constructed with 10, so two
                // repositories built by this branch never share a cache. The data source,
                // dispatchers, connection status, theme converter and relay metadata all come from
                // the component.
                105 -> {
                    val dataSource = remoteDataSource.get()
                    val appDispatchers = dispatchers.get()
                    val connectionStatus = connectionStatusProvider.get()
                    val themeConverter = sectionThemeConverter.get()
                    val relayMetadata = eventRelayMetadataProvider.get()
                    val cache = BoundedCache(10)
                    NewsRepository(appDispatchers, connectionStatus, cache, dataSource, themeConverter, relayMetadata)
                }
                // Unlike the news repository, FindRepository gets no new BoundedCache. It takes
                // the component's persistentResponseCache and an IO scope from ioScope().
                106 -> {
                    val dataSource = remoteDataSource.get()
                    val appDispatchers = dispatchers.get()
                    val connectionStatus = connectionStatusProvider.get()
                    val responseCache = persistentResponseCache.get()
                    val scope = ioScope()
                    FindRepository(appDispatchers, connectionStatus, dataSource, responseCache, scope)
                }
                107 -> {
                    val dataSource = remoteDataSource.get()
                    val appDispatchers = dispatchers.get()
                    val connectionStatus = connectionStatusProvider.get()
                    val variant = buildVariant.get()
                    val config = apiConfig.get()
                    val cache = BoundedCache(10)
                    val channelId = variant.channel.code
                    // The metadata address comes from plain string concatenation: an audioUrl of X
                    // gives X/metadata, and an audioUrl that already ends in a slash gives a
                    // doubled slash before metadata. This repository also gets its own
                    // BoundedCache constructed with 10.
                    val metadataUrl = config.audioUrl + "/metadata"
                    TextToSpeechRepository(appDispatchers, connectionStatus, cache, dataSource, metadataUrl)
                }
                108 -> {
                    textToSpeechRepository.get()
                    dispatchers.get()
                    TextToSpeechUseCase()
                }
                // AppSettings is built over appPreferences, the preference store that many
                // branches in this file also take.
                109 -> AppSettings(appPreferences.get())
                // Branches 110 and 112 both take papersRepository and dispatchers and differ only
                // in the use case type they construct.
                110 -> PapersListUseCase(papersRepository.get(), dispatchers.get())
                111 -> {
                    val dataSource = remoteDataSource.get()
                    val config = apiConfig.get()
                    val appDispatchers = dispatchers.get()
                    val connectionStatus = connectionStatusProvider.get()
                    // PapersRepository gets its own BoundedCache constructed with 50. The news and
                    // text-to-speech repositories get 10 and PapersTokenRepository gets 1. It also
                    // takes apiConfig, which the news repository does not.
                    PapersRepository(appDispatchers, connectionStatus, config, BoundedCache(50), dataSource)
                }
                112 -> PapersDetailsUseCase(papersRepository.get(), dispatchers.get())

                113 -> {
                    // FindUseCase pairs the find repository with findItemFilterProcessor, so
                    // building it first builds both of them and their dependencies.
                    val repository = findRepository.get()
                    val filterProcessor = findItemFilterProcessor.get()
                    val appDispatchers = dispatchers.get()
                    FindUseCase(repository, appDispatchers, filterProcessor)
                }

                114 -> {
                    // trackingDataProvider is resolved once, here at build time. Only the read of
                    // cdpManager.segments is put off into the lambda below.
                    val trackingData = trackingDataProvider.get()
                    // The filter reads segments and the profile through functions. Each
                    // filter call sees the current cached segments and profile, not the values
                    // present at build time.
                    val profiles = userProfileProvider.get()
                    FindItemFilterProcessor(
                        { trackingData.cdpManager.segments },
                        profiles::userProfile,
                    )
                }
                // RemoteFeatureFlags is built from remoteConfigProvider, the remote configuration
                // source that several createInstance branches also take.
                115 -> RemoteFeatureFlags(remoteConfigProvider.get())
                116 -> {
                    val news = newsRepository.get()
                    val filterProcessor = feedItemFilterProcessor.get()
                    val keywords = adKeywordsProvider.get()
                    val appDispatchers = dispatchers.get()
                    // NewsFeedUseCase receives the whole runtimeFlagConfig object, so each flag is
                    // looked up whenever the use case queries it. Branch 122, by contrast,
                    // evaluates one flag at build time.
                    val flags = runtimeFlagConfig.get()
                    NewsFeedUseCase(news, appDispatchers, keywords, filterProcessor, flags)
                }
                117 -> {
                    val trackingData = trackingDataProvider.get()
                    val profiles = userProfileProvider.get()
                    val devPreference = devPreferences.get()
                    // runBlocking holds the thread that called get until readFeedDevOverride
                    // returns. The override is read once for each processor built and is not read
                    // again by that processor.
                    val devOverride = runBlocking(coroutineContext) { readFeedDevOverride(devPreference) }
                    // Only a stored override can switch hidden items on. With no override,
                    // devOverride is null and the elvis operator yields false.
                    val showHiddenItems = devOverride?.showHiddenItems ?: false
                    // If the override is present and useCustomProfile is true, the lambda returns
                    // the profile captured in that override, fixed at build time. If the override
                    // is absent or useCustomProfile is false, the reference to userProfile reads
                    // the current profile on each call.
                    val profileSource =
                        if (devOverride != null && devOverride.useCustomProfile) {
                            { devOverride.profile }
                        } else {
                            profiles::userProfile
                        }
                    // Segments are read live through trackingData.cdpManager on every call. The
                    // profile source and the hidden-items switch stay as chosen above.
                    FeedItemFilterProcessor({ trackingData.cdpManager.segments }, profileSource, showHiddenItems)
                }
                118 -> {
                    val profiles = userProfileProvider.get()
                    val devPreference = devPreferences.get()
                    val devOverride = runBlocking(coroutineContext) { readFeedDevOverride(devPreference) }
                    // Same override rule as branch 117, with no hidden-items switch and no
                    // segments; UserProfileFilterProcessor receives only the profile source.
                    val profileSource =
                        if (devOverride != null && devOverride.useCustomProfile) {
                            { devOverride.profile }
                        } else {
                            profiles::userProfile
                        }
                    UserProfileFilterProcessor(profileSource)
                }
                // The notification history use case wraps notificationHistoryRepository with
                // dispatchers. Branch 120 builds a repository of the same name over
                // persistedNotificationHistory, connection status and dispatchers.
                119 -> NotificationHistoryUseCase(notificationHistoryRepository.get(), dispatchers.get())
                120 ->
                    NotificationHistoryRepository(
                        dispatchers.get(),
                        connectionStatusProvider.get(),
                        persistedNotificationHistory.get(),
                    )
                121 -> {
                    // The Optional is always empty, so receiverClass always falls back to
                    // AlvoTecReceiver.
                    val classOverride = Optional.empty<Class<*>>()
                    val receiverClass = classOverride.orElse(null) ?: AlvoTecReceiver::class.java
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // The updater receives the application context and a Class object for the
                    // receiver type, not a receiver instance.
                    AlvoTecUpdater(context, receiverClass)
                }
                122 -> {
                    val papers = papersRepository.get()
                    val filterProcessor = feedItemFilterProcessor.get()
                    val flags = runtimeFlagConfig.get()
                    val appDispatchers = dispatchers.get()
                    PapersFeedUseCase(papers, appDispatchers, filterProcessor, flags.isEnabled(FeatureFlag.PAPERS_FEED))
                }
                123 -> NewsUseCase(newsRepository.get(), dispatchers.get())
                // BillingRepository depends only on billingClientWrapper. Branch 125 constructs a
                // BillingClientWrapper from the null-checked application context.
                124 -> BillingRepository(billingClientWrapper.get())
                125 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    BillingClientWrapper(context)
                }
                // The ad SDK's provider (RichieAdService's, through the view-model graph's ad renderer) on the
                // SDK's ad manager, under the app id the editions SDK is given (the package name less ".ink").
                126 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    ads.richie.RichieAdsProviderImpl {
                        // The factory is handed over as a lambda, so when AdManager.create runs
                        // depends on the ads provider. String.replace removes every occurrence of
                        // ".ink": com.example.ink gives com.example, and com.example.inkpad gives
                        // com.examplepad.
                        fi.selbenix.ads.AdManager.create(context, context.packageName.replace(".ink", ""))
                    }
                }

                else -> throw AssertionError(index)
            }
        }

    // Builds the objects for indices 0 to 99, and any other index throws AssertionError. The
    // function is public, so a direct call skips the range split in get, but an out-of-range index
    // still ends in the else branch.
    fun createInstance(): Any? =
        with(component) {
            when (index) {
                0 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // provideConfigManager takes the context plus appPreferences, devPreferences,
                    // coroutine scopes and dispatchers. Those are evaluated left to right, so each
                    // of them may be built before the config manager is.
                    AppModule.provideConfigManager(
                        context,
                        appPreferences.get(),
                        devPreferences.get(),
                        coroutineScopes.get(),
                        dispatchers.get(),
                    )
                }
                1 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // createDataStore receives defaultDispatcher(), ioScope() and crypto, the same
                    // three inputs branch 5 gives the user profile provider. Both stores therefore
                    // draw their cipher from one provider.
                    DataModule.createDataStore(context, defaultDispatcher(), ioScope(), crypto.get())
                }
                // AppDispatchers is constructed with no arguments, and every build of this branch
                // yields a new instance.
                2 -> AppDispatchers()
                // The coroutine scope provider is derived from dispatchers. Many branches below
                // call coroutineScopes.get() and then take mainScope, defaultScope or ioScope from
                // it.
                3 -> AppModule.provideCoroutinesScopeProvider(dispatchers.get())
                4 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    DataModule.createCrypto(context)
                }
                5 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    DataModule.createUserProfileProvider(context, defaultDispatcher(), ioScope(), crypto.get())
                }
                // WorkerFactory receives this provider and an integer discriminator. Branches 50
                // and 54 call the same constructor with 1 and 2.
                6 -> WorkerFactory(this@ServiceProvider, 0)
                // The build config is made from the application context and buildVariant.
                7 -> AppModule.provideBuildConfig(parentComponent.applicationContext, buildVariant.get())
                8 -> {
                    val application = Contexts.getApplication(parentComponent.applicationContext)
                    Preconditions.checkNotNullFromProvides(application)
                    // provideTrackingClient needs the Application itself, found through
                    // Contexts.getApplication, together with the IO dispatcher, IO scope,
                    // analytics listener and papers token access.
                    AppModule.provideTrackingClient(
                        application,
                        ioDispatcher(),
                        ioScope(),
                        analyticsListener.get(),
                        papersTokenAccess.get(),
                    )
                }
                // The analytics listener is built over eventTracker.
                9 -> AppModule.provideAnalyticsListener(eventTracker.get())
                // createTrackerManager gathers six trackers and handlers. Kotlin evaluates the
                // arguments left to right, so each is built in the order listed before the manager
                // is created.
                10 ->
                    AnalyticsModule.createTrackerManager(
                        analyticsEventTracker.get(),
                        audienceClickHandler.get(),
                        locationTagsProvider.get(),
                        audienceScreenTracker.get(),
                        assetViewTracker.get(),
                        cdpTracker.get(),
                    )
                // This CDP manager takes ten dependencies. Branch 40 also calls a
                // createCdpManager, on DataModule and with a different argument list, so the two
                // branches build different objects.
                11 ->
                    AnalyticsModule.createCdpManager(
                        trackerApplicationInfo.get(),
                        consentsProvider.get(),
                        coroutineScopes.get(),
                        userProfileProvider.get(),
                        locationTagsProvider.get(),
                        appPreferences.get(),
                        cdpProvider.get(),
                        runtimeFlagConfig.get(),
                        cdpTracker.get(),
                        deviceIdProvider.get(),
                    )
                12 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    DataModule.createTrackerApplicationInfo(context, buildVariant.get())
                }
                13 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val remoteConfig = remoteConfigProvider.get()
                    val scopes = coroutineScopes.get()
                    // Consents are tied to the main scope, which mainScope() selects from the
                    // scope provider at build time.
                    DataModule.createConsentsProvider(context, remoteConfig, scopes.mainScope())
                }
                // Remote config is built from computationScope() and firebaseApp. Branch 15
                // constructs a Firebase app from the null-checked context.
                14 -> AppModule.provideRemoteConfigProvider(computationScope(), firebaseApp.get())
                15 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    AppModule.provideFirebaseApp(context)
                }
                16 -> {
                    val appDispatchers = dispatchers.get()
                    // The session dependencies are assembled inline. SessionHttpConfig pairs
                    // apiConfig with httpClient, and a new JWT decoder is created from the same
                    // dispatchers on every build instead of being fetched from a provider.
                    AppModule.provideAccountConfig(
                        sessionManager.get(),
                        SessionDependencies(appDispatchers, SessionHttpConfig(apiConfig.get(), httpClient.get())),
                        AppModule.provideJwtDecoder(appDispatchers),
                        coroutineScopes.get(),
                    )
                }
                // The session manager takes apiConfig and httpClient directly, while branch 16
                // wraps the same two in SessionHttpConfig.
                17 ->
                    AppModule.provideSessionManager(
                        appPreferences.get(),
                        coroutineScopes.get(),
                        dispatchers.get(),
                        apiConfig.get(),
                        httpClient.get(),
                        buildVariant.get(),
                    )
                18 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    AnalyticsModule.createApiService(context, buildVariant.get())
                }
                // provideHttpClient needs only dispatchers. Branches 47 and 52 use a separate
                // provider, authorizedHttpClient.
                19 -> AppModule.provideHttpClient(dispatchers.get())
                20 ->
                    AnalyticsModule.createLocationManager(
                        appPreferences.get(),
                        coroutineScopes.get(),
                        consentsProvider.get(),
                        deviceProfile.get(),
                        runtimeFlagConfig.get(),
                    )
                21 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val dispatcher = ioDispatcher()
                    val deviceId = deviceIdProvider.get()
                    val scope = computationScope()
                    val profileFlow = userProfileFlow()
                    // The device info provider is given the IO dispatcher, consents, the flow
                    // returned by userProfileFlow(), computationScope() and the device id. They
                    // are fetched in a different order from the one in which they are passed.
                    AppModule.provideDeviceInfoProvider(context, dispatcher, consentsProvider.get(), profileFlow, scope, deviceId)
                }
                22 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // isComponentFlagEnabled() is called once, while the device id provider is
                    // built, and its result is passed along with consents and the default
                    // dispatcher.
                    DataModule.createDeviceIdProvider(context, defaultDispatcher(), consentsProvider.get(), isComponentFlagEnabled())
                }
                // Runtime flags combine four sources: build variant, remote config, a remote
                // runtime flag config and developer settings. Branches 24 and 25 build objects for
                // the last two from remote config and from buildVariant with devPreferences.
                23 ->
                    AppModule.provideRuntimeFlags(
                        buildVariant.get(),
                        remoteConfigProvider.get(),
                        remoteRuntimeFlagConfig.get(),
                        devSettings.get(),
                    )
                24 -> AppModule.provideRemoteRuntimeFlagConfig(remoteConfigProvider.get())
                25 -> AppModule.provideDevSettings(buildVariant.get(), devPreferences.get())
                26 -> {
                    val application = Contexts.getApplication(parentComponent.applicationContext)
                    Preconditions.checkNotNullFromProvides(application)
                    // cdpAppIdOverride() is evaluated at build time, and its result goes to
                    // createCdpConfig together with the Application, computation scope, device id
                    // and remote config.
                    DataModule.createCdpConfig(
                        application,
                        computationScope(),
                        deviceIdProvider.get(),
                        cdpAppIdOverride(),
                        remoteConfigProvider.get(),
                    )
                }
                // CdpTracker is constructed with no dependencies.
                27 -> CdpTracker()
                28 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // The analytics manager takes the null-checked context and nine more
                    // dependencies, including the context holder and notifications provider,
                    // evaluated left to right.
                    AnalyticsModule.createAnalyticsManager(
                        context,
                        buildVariant.get(),
                        consentsProvider.get(),
                        analyticsLogger.get(),
                        userProfileProvider.get(),
                        followedTagsStore.get(),
                        analyticsEventTracker.get(),
                        runtimeFlagConfig.get(),
                        notificationsProvider.get(),
                        contextHolder.get(),
                    )
                }
                // AnalyticsLogger is constructed with no dependencies.
                29 -> AnalyticsLogger()
                // The segment provider combines the build variant with followedTagsSource.
                30 -> DataModule.createSegmentProvider(buildVariant.get(), followedTagsSource.get())
                31 -> AnalyticsModule.createRemoteConfigProvider(remoteConfigProvider.get(), computationScope())
                32 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // The notification tag store gets notification settings, topics and the IO
                    // dispatcher together with the context.
                    AppModule.provideNotificationTagStore(
                        context,
                        notificationSettings.get(),
                        notificationTopics.get(),
                        ioDispatcher(),
                    )
                }
                // The followed tags store and, in branch 34, the filters store are both built over
                // appPreferences.
                33 -> DataModule.createFollowedTagsStore(appPreferences.get())
                34 -> DataModule.createFiltersStore(appPreferences.get())
                35 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    ContextHolder(context)
                }
                // The event relay manager combines scopes, the audience client, the variant, relay
                // metadata and the audience config.
                36 ->
                    AnalyticsModule.createEventRelayManager(
                        coroutineScopes.get(),
                        audienceClient.get(),
                        buildVariant.get(),
                        eventRelayMetadataProvider.get(),
                        audienceConfig.get(),
                    )
                37 -> {
                    val client = httpClient.get()
                    // Five endpoint values come from component methods at build time and are
                    // passed by position, so their order must match the parameters of
                    // provideNetworkClient.
                    AppModule.provideNetworkClient(
                        client,
                        impressionsUrl(),
                        otherViewStartUrl(),
                        otherViewEndUrl(),
                        assetViewStartUrl(),
                        assetViewEndUrl(),
                        ioScope(),
                    )
                }
                // The relay metadata provider takes audienceStorage, the variant, the profile
                // provider, consents, tracking data, appPreferences and scopes.
                38 ->
                    AnalyticsModule.createEventRelayMetadataProvider(
                        audienceStorage.get(),
                        buildVariant.get(),
                        userProfileProvider.get(),
                        consentsProvider.get(),
                        trackingDataProvider.get(),
                        appPreferences.get(),
                        coroutineScopes.get(),
                    )
                39 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // AudienceStorage needs only the null-checked application context.
                    AudienceStorage(context)
                }
                40 ->
                    DataModule.createCdpManager(
                        analyticsEventTracker.get(),
                        consentsProvider.get(),
                        locationTagsProvider.get(),
                        systemServices.get(),
                        deviceIdProvider.get(),
                        userProfileProvider.get(),
                        appPreferences.get(),
                        analyticsLogger.get(),
                        trackerApplicationInfo.get(),
                    )
                41 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // SystemServices is created from the null-checked context alone.
                    SystemServices(context)
                }
                // The session timeout policy takes no inputs.
                42 -> AppModule.provideSessionTimeoutPolicy()
                // The audience measure manager gets the main dependencies for consent, permission
                // checking and flags, plus the scopes.
                43 ->
                    AnalyticsModule.createAudienceMeasureManager(
                        coroutineScopes.get(),
                        consentsProvider.get(),
                        permissionChecker.get(),
                        runtimeFlagConfig.get(),
                    )
                44 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    AudienceMeasureAnalytics(context)
                }
                // Papers token chain: this branch hands papersTokenUseCase to
                // providePapersTokenProvider. Branch 56 wraps papersTokenRepository with
                // dispatchers, and branch 57 builds the repository itself.
                45 -> AppModule.providePapersTokenProvider(papersTokenUseCase.get())
                46 -> AnalyticsModule.createPapersTokenRepository(papersTokenRepository.get(), dispatchers.get())
                // PapersTokenRepository calls through authorizedHttpClient and gets a BoundedCache
                // constructed with 1, the smallest capacity given to any repository in this file.
                47 ->
                    PapersTokenRepository(
                        dispatchers.get(),
                        connectionStatusProvider.get(),
                        apiConfig.get(),
                        authorizedHttpClient.get(),
                        BoundedCache(1),
                    )
                48 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // A new NetworkMonitor is constructed for every ConnectionStatusProvider built
                    // here.
                    ConnectionStatusProvider(context, dispatchers.get(), NetworkMonitor())
                }
                49 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // This network client needs the session manager and relay metadata as well as
                    // config, scopes and preferences.
                    AnalyticsModule.createNetworkClient(
                        context,
                        buildVariant.get(),
                        apiConfig.get(),
                        coroutineScopes.get(),
                        appPreferences.get(),
                        sessionManager.get(),
                        eventRelayMetadataProvider.get(),
                    )
                }
                // Same constructor as branch 6, with discriminator 1.
                50 -> WorkerFactory(this@ServiceProvider, 1)
                51 -> {
                    val dataSource = remoteDataSource.get()
                    val appDispatchers = dispatchers.get()
                    val connectionStatus = connectionStatusProvider.get()
                    val themeConverter = sectionThemeConverter.get()
                    // SectionsRepository takes no cache, only dispatchers, connection status, the
                    // data source and the theme converter.
                    SectionsRepository(appDispatchers, connectionStatus, dataSource, themeConverter)
                }
                // RemoteDataSource sends its requests through authorizedHttpClient with apiConfig,
                // and most repositories in this file take it as their data source.
                52 -> RemoteDataSource(apiConfig.get(), authorizedHttpClient.get())
                53 -> SectionThemeConverter(buildVariant.get())
                54 -> WorkerFactory(this@ServiceProvider, 2)
                55 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // FileStorage needs only the null-checked context.
                    FileStorage(context)
                }
                56 -> {
                    val activities = activityTracker.get()
                    val crashlytics = crashlyticsManager.get()
                    val performance = performanceTracker.get()
                    val ads = adsManager.get()
                    val remoteConfig = remoteConfigProvider.get()
                    // Guava's ImmutableSet keeps insertion order and holds one copy of equal
                    // elements. Iteration therefore yields these four initializers in the listed
                    // order, and there would be fewer than four if two providers returned equal
                    // objects.
                    val startInAppOnCreate =
                        ImmutableSet.of(
                            profileEventTracker.get(),
                            notificationsInitializer.get(),
                            routerInitializer.get(),
                            userContentInitializer.get(),
                        )
                    val scopes = coroutineScopes.get()
                    // AppStartup receives its collaborators, the set above, and the default scope
                    // chosen from coroutineScopes.
                    AppStartup(activities, crashlytics, performance, ads, remoteConfig, startInAppOnCreate, scopes.defaultScope())
                }

                57 ->
                    ActivityTracker(
                        ActivityEventsHandler(
                            consentsProvider.get(),
                            eventTracker.get(),
                            deeplinkHandler.get(),
                            appLaunchCounter.get(),
                            appVersionTracker.get(),
                            appVersionAgeTracker.get(),
                        ),
                    )
                // DeeplinkHandler is constructed with no dependencies.
                58 -> DeeplinkHandler()
                59 -> {
                    val versionTracker = appVersionTracker.get()
                    val preferences = appPreferences.get()
                    val scopes = coroutineScopes.get()
                    val variant = buildVariant.get()
                    // Launch counts live in appPreferences under two keys: an Int for launches
                    // since the last update and a Long for lifetime launches.
                    val launchesSinceUpdate = IntPreference(preferences, "app_launch_count_since_last_update_key")
                    val lifetimeLaunches = LongPreference(preferences, "app_launch_count_lifetime")
                    val scope = scopes.ioScope()
                    // This is true only when the build channel's runtime type is
                    // CustomBuildChannel or a subtype of it.
                    val isCustomChannel = variant.channel is CustomBuildChannel
                    AppLaunchCounter(versionTracker, launchesSinceUpdate, lifetimeLaunches, isCustomChannel, scope)
                }
                60 -> {
                    buildVariant.get()
                    val preferences = appPreferences.get()
                    val scopes = coroutineScopes.get()
                    // The last launched version is kept as an Int in appPreferences, and the
                    // tracker works on the IO scope.
                    AppVersionTracker(
                        IntPreference(preferences, "app_last_launched_version_key"),
                        scopes.ioScope(),
                    )
                }
                61 -> {
                    val preferences = appPreferences.get()
                    val versionTracker = appVersionTracker.get()
                    val scopes = coroutineScopes.get()
                    // The version age tracker depends on the version tracker and stores a Long
                    // under its own key in appPreferences.
                    AppVersionAgeTracker(
                        versionTracker,
                        LongPreference(preferences, "app_version_epoch_key"),
                        scopes.ioScope(),
                    )
                }
                62 -> {
                    val variant = buildVariant.get()
                    val preferences = appPreferences.get()
                    val consents = consentsProvider.get()
                    val scopes = coroutineScopes.get()
                    // The crash dialog flag is a FlagPreference in appPreferences, passed together
                    // with the variant, consents and the whole scope provider.
                    CrashlyticsManager(
                        variant,
                        FlagPreference(preferences, "should_show_crash_dialog"),
                        consents,
                        scopes,
                    )
                }
                // PerformanceTracker takes consents and the whole scope provider.
                63 -> PerformanceTracker(consentsProvider.get(), coroutineScopes.get())
                64 ->
                    AdsManager(
                        userProfileProvider.get(),
                        deviceIdProvider.get(),
                        cdpProvider.get(),
                        consentsProvider.get(),
                        coroutineScopes.get().defaultScope(),
                    )
                65 -> {
                    val profiles = userProfileProvider.get()
                    val tracker = eventTracker.get()
                    // ProfileEventTracker combines the event tracker with the profile provider.
                    ProfileEventTracker(tracker, profiles)
                }
                // Forwards to the notificationsManager provider, so whether this yields a shared
                // instance depends on how that provider is held. Branches 69 and 74 forward the
                // same way to router and userContentManager.
                66 -> notificationsManager.get()
                // NotificationsManager is built from notifications, variant, flags and the
                // permission manager.
                67 ->
                    NotificationsManager(
                        notificationsProvider.get(),
                        buildVariant.get(),
                        runtimeFlagConfig.get(),
                        appPermissionManager.get(),
                    )
                68 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    AppPermissionManager(context)
                }
                69 -> router.get()
                70 -> {
                    val appActions = actions.get()
                    val themeConverter = sectionThemeConverter.get()
                    val routes = routesRepository.get()
                    val appDispatchers = dispatchers.get()
                    val developerPreferences = devPreferences.get()
                    // The forced creative id is read synchronously before the Router is created, so
                    // the Router receives it in its constructor.
                    val forcedCreativeId = runBlocking(EmptyCoroutineContext) { readAdsSettingsValueSuspend(developerPreferences) }
                    // The RoutesLoader is created inline for each Router and is not taken from a
                    // provider.
                    val routesLoader = RoutesLoader(routes, appDispatchers)
                    Router(routesLoader, appActions, themeConverter, forcedCreativeId)
                }
                71 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // AppActions gets the context, variant and runtime flags.
                    AppActions(context, buildVariant.get(), runtimeFlagConfig.get())
                }
                72 -> {
                    val dataSource = remoteDataSource.get()
                    val appDispatchers = dispatchers.get()
                    val connectionStatus = connectionStatusProvider.get()
                    val responseCache = persistentResponseCache.get()
                    val config = apiConfig.get()
                    // RoutesRepository shares the persistent response cache with FindRepository
                    // and also takes apiConfig.
                    RoutesRepository(appDispatchers, connectionStatus, dataSource, responseCache, config)
                }
                73 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val dispatcher = defaultDispatcher()
                    val scope = ioScope()
                    val cipher = crypto.get()
                    // DataStore allows one active instance per file in a process, so this store
                    // and the other two encrypted stores, on separate file names, depend on being
                    // built once each. ReplaceFileCorruptionHandler substitutes emptyPreferences()
                    // for a file that cannot be read, so a corrupt file is replaced by an empty
                    // store and its contents are lost.
                    EncryptedDataStore(
                        StoreFactory.create(
                            CorruptionHandler { emptyPreferences() },
                            scope = scope,
                            produceFile = { context.preferencesDataStoreFile("persistent_response_cache_datastore") },
                        ),
                        SerializerAdapter(dispatcher),
                        dispatcher,
                        cipher,
                    )
                }
                74 -> userContentManager.get()
                75 ->
                    UserContentManager(
                        userProfileProvider.get(),
                        userContentUseCase.get(),
                        StoredValue(userContentStore.get(), "user_content_ids_key", 0),
                        coroutineScopes.get().defaultScope(),
                        UserContentIdsAdapter(1),
                    )
                // The user content use case wraps userContentRepository with dispatchers.
                76 -> UserContentUseCase(userContentRepository.get(), dispatchers.get())
                // The user content repository draws on the shared remote data source.
                77 ->
                    UserContentRepository(
                        dispatchers.get(),
                        connectionStatusProvider.get(),
                        remoteDataSource.get(),
                    )
                78 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val dispatcher = defaultDispatcher()
                    val scope = ioScope()
                    val cipher = crypto.get()
                    // Same construction as branch 73 with its own file name,
                    // user_content_datastore.
                    EncryptedDataStore(
                        StoreFactory.create(
                            CorruptionHandler { emptyPreferences() },
                            scope = scope,
                            produceFile = { context.preferencesDataStoreFile("user_content_datastore") },
                        ),
                        SerializerAdapter(dispatcher),
                        dispatcher,
                        cipher,
                    )
                }
                79 -> {
                    val fetcherFactories = listOf(facsimileImageFetcherFactory.get())
                    // A new OkHttpClient is built here instead of taking httpClient, so this
                    // loader does not share that client's connection pool or interceptors.
                    val client = OkHttpClient.Builder().followRedirects(true).build()
                    FacsimileImageLoader(client, fetcherFactories)
                }
                // The fetcher factory is constructed over downloader.
                80 -> FacsimileFetcherFactory(downloader.get())
                81 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    devPreferences.get()
                    buildVariant.get()
                    val config = apiConfig.get()
                    val scopes = coroutineScopes.get()
                    val consents = consentsProvider.get()
                    // statsBaseUrl is read from apiConfig once, at build time, and the reporter
                    // keeps that value.
                    val value = config.statsBaseUrl
                    RemoteEventReporter(context, value, scopes, consents)
                }
                82 ->
                    AdRequestParamsProvider(
                        sessionManager.get(),
                        consentsProvider.get(),
                        locationProvider.get(),
                        trackingDataProvider.get(),
                        actions.get(),
                        adKeywordsProvider.get(),
                        userProfileProvider.get(),
                    )
                83 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    // LocationProvider needs only the null-checked context.
                    LocationProvider(context)
                }
                84 -> {
                    val trackingData = trackingDataProvider.get()
                    val preferencesDataStore = devPreferences.get()
                    val locationTags = locationTagsProvider.get()
                    val subscriptionDetails = subscriptionDetailsProvider.get()
                    val applicationInfo = trackerApplicationInfo.get()
                    buildVariant.get()
                    // Branch 70 reads ad settings once with runBlocking. Here a lambda calling
                    // readAdsSettingsSuspend is passed instead, so each invocation reads the
                    // settings again, while applicationInfo.toString() is evaluated now and passed
                    // as a fixed string.
                    AdKeywordsProvider(
                        trackingData,
                        { readAdsSettingsSuspend(preferencesDataStore) },
                        locationTags,
                        subscriptionDetails,
                        applicationInfo.toString(),
                    )
                }
                // The subscription details provider reads from the user profile provider.
                85 -> SubscriptionDetailsProvider(userProfileProvider.get())
                // The persisted notification history is built over notificationsStore.
                86 -> PersistedNotificationHistory(notificationsStore.get())
                87 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val dispatcher = defaultDispatcher()
                    val scope = ioScope()
                    val cipher = crypto.get()
                    // Same construction as branch 73, with the file name notifications_datastore.
                    EncryptedDataStore(
                        StoreFactory.create(
                            CorruptionHandler { emptyPreferences() },
                            scope = scope,
                            produceFile = { context.preferencesDataStoreFile("notifications_datastore") },
                        ),
                        SerializerAdapter(dispatcher),
                        dispatcher,
                        cipher,
                    )
                }
                88 -> {
                    buildVariant.get()
                    // Index 88 yields null. The unchecked cast in get lets null through as T, so
                    // whoever requests this index receives null.
                    null
                }
                89 -> {
                    val updateProvider = remoteConfigForcedAppUpdateProvider.get()
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val scope = coroutineScopes.get().mainScope()
                    // The forced update checker uses the main scope taken from coroutineScopes.
                    ForcedAppUpdateChecker(context, updateProvider, scope)
                }
                90 -> {
                    val remoteConfig = remoteConfigProvider.get()
                    buildVariant.get()
                    // The forced update provider is built from remote config.
                    RemoteConfigForcedAppUpdateProvider(remoteConfig)
                }
                91 -> {
                    val permissionManager = appPermissionManager.get()
                    val preferences = appPreferences.get()
                    val developerPreferences = devPreferences.get()
                    val consents = consentsProvider.get()
                    val launchCounter = appLaunchCounter.get()
                    val ageTracker = appVersionAgeTracker.get()
                    val deeplinks = deeplinkHandler.get()
                    val flags = runtimeFlagConfig.get()
                    // Onboarding state comes from three stores: a StoredValue in devPreferences,
                    // the completed steps in appPreferences, and a Long timestamp in
                    // appPreferences, each under the key shown.
                    OnboardingManager(
                        permissionManager,
                        StoredValue(developerPreferences, "dev_settings_onboarding_settings_key", 0),
                        OnboardingStepsPreference(preferences, "completed_onboarding_steps_key", 0),
                        LongPreference(preferences, "location_permission_rationale_shown_timestamp_key"),
                        consents,
                        deeplinks,
                        launchCounter,
                        ageTracker,
                        flags,
                    )
                }
                92 -> {
                    val migrators =
                        ImmutableSet.of(
                            tertiaryPreferencesMigrator.get(),
                            anonymousProfileMigrator.get(),
                            secondaryPreferencesMigrator.get(),
                            basePreferencesMigrator.get(),
                            sessionMigrator.get(),
                            permissionsMigrator.get(),
                        )
                    val preferences = appPreferences.get()
                    val tracker = eventTracker.get()
                    // The six migrators enter an ImmutableSet in the listed order, which is the
                    // order iteration yields them. The runner also gets a FlagPreference in
                    // appPreferences and the event tracker.
                    MigrationRunner(migrators, FlagPreference(preferences, "migration_from_legacy_completed_key"), tracker)
                }
                93 -> {
                    buildVariant.get()
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val preferences = appPreferences.get()
                    val oldPreferences: SharedPreferences = defaultSharedPreferences.get()
                    // Branches 93, 97 and 98 build PreferencesMigrator from identical inputs, and
                    // the trailing Int, 2, 1 or 0, is the only difference between them.
                    PreferencesMigrator(context, preferences, oldPreferences, 2)
                }
                94 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    buildVariant.get()
                    // packageName plus _preferences is the file name Android uses for default
                    // shared preferences. For a package com.example.ink this opens
                    // com.example.ink_preferences.
                    context.getSharedPreferences(context.packageName + "_preferences", 0)
                }
                95 -> {
                    buildVariant.get()
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val preferences = appPreferences.get()
                    val oldPreferences: SharedPreferences = anonymousProfilePreferences.get()
                    // This migrator reads from anonymousProfilePreferences instead of the default
                    // file and also gets a StoredString over appPreferences.
                    AnonymousProfileMigrator(context, preferences, oldPreferences, StoredString(preferences))
                }
                96 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    buildVariant.get()
                    // Opens the private file named AnonymousProfileId with mode 0, after the
                    // context null check.
                    context.getSharedPreferences("AnonymousProfileId", 0)
                }
                97 -> {
                    buildVariant.get()
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val preferences = appPreferences.get()
                    val oldPreferences: SharedPreferences = defaultSharedPreferences.get()
                    PreferencesMigrator(context, preferences, oldPreferences, 1)
                }
                98 -> {
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val preferences = appPreferences.get()
                    val oldPreferences: SharedPreferences = defaultSharedPreferences.get()
                    PreferencesMigrator(context, preferences, oldPreferences, 0)
                }
                99 -> {
                    val session = sessionManager.get()
                    val profiles = userProfileProvider.get()
                    buildVariant.get()
                    val context = parentComponent.applicationContext
                    Preconditions.checkNotNullFromProvides(context)
                    val preferences = appPreferences.get()
                    val oldPreferences: SharedPreferences = safeManagerPreferences.get()
                    val tracker = eventTracker.get()
                    // SessionMigrator takes the session manager, the profile provider, both
                    // preference stores and the event tracker. Its older store is
                    // safeManagerPreferences rather than the default file the preference migrators
                    // use.
                    SessionMigrator(session, profiles, context, preferences, oldPreferences, tracker)
                }
                else -> throw AssertionError(index)
            }
        }
}
