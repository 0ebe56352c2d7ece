package app.di2

import api.ApiConfigAdapter
import app.config.ApiConfig
import app.config.FeatureFlag
import app.config.RuntimeFlagConfig
import app.connectivity.AppDispatchers
import app.connectivity.CoroutineScopes
import app.storage.AppPreferences
import app.userProfile.UserProfileProvider
import dispatch.DispatcherWrapper
import facsimile.FacsimileDownloadCall
import facsimile.FacsimileDownloader
import flows.MappedFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import tg.q0_2

/**
 * Application-level component. Every binding is held in a provider whose
 * number is the binding id that [SwitchingProvider] dispatches on.
 */
class AppComponent2(
    @JvmField val applicationContextModule: Z5.b_2,
) : BaseAppComponent() {
    @JvmField val self: AppComponent2 = this
    @JvmField val coroutineDispatchers: u9.c_2<*>
    @JvmField val scopesProvider: u9.c_2<*>
    @JvmField val provider4: u9.c_2<*>
    @JvmField val appPreferences: u9.c_2<*>
    @JvmField val devPreference: u9.c_2<*>
    @JvmField val appVariant: u9.c_2<*>
    @JvmField val apiConfig: u9.c_2<*>
    @JvmField val provider12: u9.c_2<*>
    @JvmField val provider15: u9.c_2<*>
    @JvmField val remoteConfigProvider: u9.c_2<*>
    @JvmField val provider13: u9.c_2<*>
    @JvmField val provider18: u9.c_2<*>
    @JvmField val provider17: u9.c_2<*>
    @JvmField val provider19: u9.c_2<*>
    @JvmField val userProfileProvider: u9.c_2<*>
    @JvmField val provider24: u9.c_2<*>
    @JvmField val provider25: u9.c_2<*>
    @JvmField val runtimeFlagConfig: u9.c_2<*>
    @JvmField val provider22: u9.c_2<*>
    @JvmField val provider21: u9.c_2<*>
    @JvmField val provider20: u9.c_2<*>
    @JvmField val provider26: u9.c_2<*>
    @JvmField val provider27: u9.c_2<*>
    @JvmField val provider11: u9.c_2<*>
    @JvmField val provider29: u9.c_2<*>
    @JvmField val provider31: u9.c_2<*>
    @JvmField val provider30: u9.c_2<*>
    @JvmField val provider33: u9.c_2<*>
    @JvmField val provider34: u9.c_2<*>
    @JvmField val provider32: u9.c_2<*>
    @JvmField val provider35: u9.c_2<*>
    @JvmField val provider28: u9.c_2<*>
    @JvmField val provider37: u9.c_2<*>
    @JvmField val provider39: u9.c_2<*>
    @JvmField val provider41: u9.c_2<*>
    @JvmField val provider40: u9.c_2<*>
    @JvmField val provider38: u9.c_2<*>
    @JvmField val provider42: u9.c_2<*>
    @JvmField val provider36: u9.c_2<*>
    @JvmField val provider44: u9.c_2<*>
    @JvmField val provider43: u9.c_2<*>
    @JvmField val reducer: u9.c_2<*>
    @JvmField val provider9: u9.c_2<*>
    @JvmField val provider48: u9.c_2<*>
    @JvmField val provider49: u9.c_2<*>
    @JvmField val provider47: u9.c_2<*>
    @JvmField val provider46: u9.c_2<*>
    @JvmField val provider45: u9.c_2<*>
    @JvmField val downloader: u9.c_2<*>
    @JvmField val provider6: u9.c_2<*>
    @JvmField val provider52: u9.c_2<*>
    @JvmField val provider53: u9.c_2<*>
    @JvmField val provider51: u9.c_2<*>
    @JvmField val provider50: u9.c_2<*>
    @JvmField val provider55: u9.c_2<*>
    @JvmField val provider54: u9.c_2<*>
    @JvmField val provider58: u9.c_2<*>
    @JvmField val provider60: u9.c_2<*>
    @JvmField val appLaunchTelemetry: u9.c_2<*>
    @JvmField val provider61: u9.c_2<*>
    @JvmField val provider57: u9.c_2<*>
    @JvmField val provider62: u9.c_2<*>
    @JvmField val provider63: u9.c_2<*>
    @JvmField val provider64: u9.c_2<*>
    @JvmField val provider65: u9.c_2<*>
    @JvmField val provider68: u9.c_2<*>
    @JvmField val provider67: u9.c_2<*>
    @JvmField val provider66: u9.c_2<*>
    @JvmField val provider71: u9.c_2<*>
    @JvmField val provider73: u9.c_2<*>
    @JvmField val provider72: u9.c_2<*>
    @JvmField val provider70: u9.c_2<*>
    @JvmField val provider69: u9.c_2<*>
    @JvmField val provider77: u9.c_2<*>
    @JvmField val provider76: u9.c_2<*>
    @JvmField val provider78: u9.c_2<*>
    @JvmField val provider75: u9.c_2<*>
    @JvmField val provider74: u9.c_2<*>
    @JvmField val provider56: u9.c_2<*>
    @JvmField val provider80: u9.c_2<*>
    @JvmField val provider79: u9.c_2<*>
    @JvmField val provider81: u9.c_2<*>
    @JvmField val provider83: u9.c_2<*>
    @JvmField val provider85: u9.c_2<*>
    @JvmField val provider84: u9.c_2<*>
    @JvmField val provider82: u9.c_2<*>
    @JvmField val provider87: u9.c_2<*>
    @JvmField val provider86: u9.c_2<*>
    @JvmField val provider88: u9.c_2<*>
    @JvmField val provider90: u9.c_2<*>
    @JvmField val playStoreUpdater: u9.c_2<*>
    @JvmField val onboardingOrchestrator: u9.c_2<*>
    @JvmField val provider94: u9.c_2<*>
    @JvmField val provider93: u9.c_2<*>
    @JvmField val provider96: u9.c_2<*>
    @JvmField val provider95: u9.c_2<*>
    @JvmField val provider97: u9.c_2<*>
    @JvmField val provider98: u9.c_2<*>
    @JvmField val provider100: u9.c_2<*>
    @JvmField val provider99: u9.c_2<*>
    @JvmField val provider101: u9.c_2<*>
    @JvmField val legacyMigrator: u9.c_2<*>
    @JvmField val provider102: u9.c_2<*>
    @JvmField val provider103: u9.c_2<*>
    @JvmField val provider105: u9.c_2<*>
    @JvmField val provider106: u9.c_2<*>
    @JvmField val provider107: u9.c_2<*>
    @JvmField val provider104: u9.c_2<*>
    @JvmField val provider108: u9.c_2<*>
    @JvmField val provider109: u9.c_2<*>
    @JvmField val provider111: u9.c_2<*>
    @JvmField val provider110: u9.c_2<*>
    @JvmField val provider112: u9.c_2<*>
    @JvmField val provider114: u9.c_2<*>
    @JvmField val provider113: u9.c_2<*>
    @JvmField val provider115: u9.c_2<*>
    @JvmField val provider117: u9.c_2<*>
    @JvmField val provider116: u9.c_2<*>
    @JvmField val provider118: u9.c_2<*>
    @JvmField val provider120: u9.c_2<*>
    @JvmField val provider119: u9.c_2<*>
    @JvmField val provider121: u9.c_2<*>
    @JvmField val provider122: u9.c_2<*>
    @JvmField val provider123: u9.c_2<*>
    @JvmField val provider125: u9.c_2<*>
    @JvmField val provider124: u9.c_2<*>

    /**
     * Each provider is keyed by the binding id passed here, not by its field name. An alias such
     * as appVariant is id 0 and reducer is id 10. Fields are assigned before any binding can
     * resolve through them, so a provider must be created before any other provider whose binding
     * reads it.
     */
    init {
        // The ids are not assigned in increasing order. A binding's dependencies are set up ahead
        // of it, so 2, 3 and 4 come before 1, and 1 comes before 0.
        coroutineDispatchers = G3.a_2.n(this, 2)
        scopesProvider = G3.a_2.n(this, 3)
        provider4 = G3.a_2.n(this, 4)
        appPreferences = G3.a_2.n(this, 1)
        devPreference = G3.a_2.n(this, 5)
        appVariant = G3.a_2.n(this, 0)
        apiConfig = G3.a_2.n(this, 7)
        provider12 = G3.a_2.n(this, 12)
        provider15 = G3.a_2.n(this, 15)
        remoteConfigProvider = G3.a_2.n(this, 14)
        provider13 = G3.a_2.n(this, 13)
        provider18 = G3.a_2.n(this, 18)
        provider17 = G3.a_2.n(this, 17)
        provider19 = G3.a_2.n(this, 19)
        userProfileProvider = G3.a_2.n(this, 16)
        provider24 = G3.a_2.n(this, 24)
        provider25 = G3.a_2.n(this, 25)
        runtimeFlagConfig = G3.a_2.n(this, 23)
        provider22 = G3.a_2.n(this, 22)
        provider21 = G3.a_2.n(this, 21)
        provider20 = G3.a_2.n(this, 20)
        provider26 = G3.a_2.n(this, 26)
        provider27 = G3.a_2.n(this, 27)
        provider11 = G3.a_2.n(this, 11)
        provider29 = G3.a_2.n(this, 29)
        provider31 = G3.a_2.n(this, 31)
        provider30 = G3.a_2.n(this, 30)
        provider33 = G3.a_2.n(this, 33)
        provider34 = G3.a_2.n(this, 34)
        provider32 = G3.a_2.n(this, 32)
        provider35 = G3.a_2.n(this, 35)
        provider28 = G3.a_2.n(this, 28)
        provider37 = G3.a_2.n(this, 37)
        provider39 = G3.a_2.n(this, 39)
        provider41 = G3.a_2.n(this, 41)
        provider40 = G3.a_2.n(this, 40)
        provider38 = G3.a_2.n(this, 38)
        provider42 = G3.a_2.n(this, 42)
        provider36 = G3.a_2.n(this, 36)
        provider44 = G3.a_2.n(this, 44)
        provider43 = G3.a_2.n(this, 43)
        reducer = G3.a_2.n(this, 10)
        provider9 = G3.a_2.n(this, 9)
        provider48 = G3.a_2.n(this, 48)
        provider49 = G3.a_2.n(this, 49)
        provider47 = G3.a_2.n(this, 47)
        provider46 = G3.a_2.n(this, 46)
        provider45 = G3.a_2.n(this, 45)
        downloader = G3.a_2.n(this, 8)
        // Ids 6, 50 and 54 are wrapped by u9.d_2 rather than G3.a_2, so they are held differently
        // from the bindings around them. Keep that wrapper if you move them.
        provider6 = u9.d_2.a(SwitchingProvider(this, 6))
        provider52 = G3.a_2.n(this, 52)
        provider53 = G3.a_2.n(this, 53)
        provider51 = G3.a_2.n(this, 51)
        provider50 = u9.d_2.a(SwitchingProvider(this, 50))
        provider55 = G3.a_2.n(this, 55)
        provider54 = u9.d_2.a(SwitchingProvider(this, 54))
        provider58 = G3.a_2.n(this, 58)
        provider60 = G3.a_2.n(this, 60)
        appLaunchTelemetry = G3.a_2.n(this, 59)
        provider61 = G3.a_2.n(this, 61)
        provider57 = G3.a_2.n(this, 57)
        provider62 = G3.a_2.n(this, 62)
        provider63 = G3.a_2.n(this, 63)
        provider64 = G3.a_2.n(this, 64)
        provider65 = G3.a_2.n(this, 65)
        provider68 = G3.a_2.n(this, 68)
        provider67 = G3.a_2.n(this, 67)
        provider66 = G3.a_2.n(this, 66)
        provider71 = G3.a_2.n(this, 71)
        provider73 = G3.a_2.n(this, 73)
        provider72 = G3.a_2.n(this, 72)
        provider70 = G3.a_2.n(this, 70)
        provider69 = G3.a_2.n(this, 69)
        provider77 = G3.a_2.n(this, 77)
        provider76 = G3.a_2.n(this, 76)
        provider78 = G3.a_2.n(this, 78)
        provider75 = G3.a_2.n(this, 75)
        provider74 = G3.a_2.n(this, 74)
        provider56 = G3.a_2.n(this, 56)
        provider80 = G3.a_2.n(this, 80)
        provider79 = G3.a_2.n(this, 79)
        provider81 = G3.a_2.n(this, 81)
        provider83 = G3.a_2.n(this, 83)
        provider85 = G3.a_2.n(this, 85)
        provider84 = G3.a_2.n(this, 84)
        provider82 = G3.a_2.n(this, 82)
        provider87 = G3.a_2.n(this, 87)
        provider86 = G3.a_2.n(this, 86)
        provider88 = G3.a_2.n(this, 88)
        provider90 = G3.a_2.n(this, 90)
        playStoreUpdater = G3.a_2.n(this, 89)
        onboardingOrchestrator = G3.a_2.n(this, 91)
        provider94 = G3.a_2.n(this, 94)
        provider93 = G3.a_2.n(this, 93)
        provider96 = G3.a_2.n(this, 96)
        provider95 = G3.a_2.n(this, 95)
        provider97 = G3.a_2.n(this, 97)
        provider98 = G3.a_2.n(this, 98)
        provider100 = G3.a_2.n(this, 100)
        provider99 = G3.a_2.n(this, 99)
        // From id 101 on, bindings are wrapped by u9.a_2. They come last, after every G3.a_2
        // binding they may read has been assigned.
        provider101 = u9.a_2.a(SwitchingProvider(this, 101))
        // legacyMigrator is binding 92 even though it sits among the 100-range ids. Its id and its
        // position in this order are separate things.
        legacyMigrator = u9.a_2.a(SwitchingProvider(this, 92))
        provider102 = u9.a_2.a(SwitchingProvider(this, 102))
        provider103 = u9.a_2.a(SwitchingProvider(this, 103))
        provider105 = u9.a_2.a(SwitchingProvider(this, 105))
        provider106 = u9.a_2.a(SwitchingProvider(this, 106))
        provider107 = u9.a_2.a(SwitchingProvider(this, 107))
        provider104 = u9.a_2.a(SwitchingProvider(this, 104))
        provider108 = u9.a_2.a(SwitchingProvider(this, 108))
        provider109 = u9.a_2.a(SwitchingProvider(this, 109))
        provider111 = u9.a_2.a(SwitchingProvider(this, 111))
        provider110 = u9.a_2.a(SwitchingProvider(this, 110))
        provider112 = u9.a_2.a(SwitchingProvider(this, 112))
        provider114 = u9.a_2.a(SwitchingProvider(this, 114))
        provider113 = u9.a_2.a(SwitchingProvider(this, 113))
        provider115 = u9.a_2.a(SwitchingProvider(this, 115))
        provider117 = u9.a_2.a(SwitchingProvider(this, 117))
        provider116 = u9.a_2.a(SwitchingProvider(this, 116))
        provider118 = u9.a_2.a(SwitchingProvider(this, 118))
        provider120 = u9.a_2.a(SwitchingProvider(this, 120))
        provider119 = u9.a_2.a(SwitchingProvider(this, 119))
        provider121 = u9.a_2.a(SwitchingProvider(this, 121))
        provider122 = u9.a_2.a(SwitchingProvider(this, 122))
        provider123 = u9.a_2.a(SwitchingProvider(this, 123))
        provider125 = u9.a_2.a(SwitchingProvider(this, 125))
        provider124 = u9.a_2.a(SwitchingProvider(this, 124))
    }

    /**
     * The AppDispatchers binding is resolved but not used. The wrapper always holds
     * Dispatchers.Default, whatever that binding would supply.
     */
    fun provideDispatcher(): DispatcherWrapper {
        coroutineDispatchers.get() as AppDispatchers
        val dispatcher = Dispatchers.Default
        // Called with the value about to be returned. The same step recurs in the dispatcher, flow
        // and URL providers below.
        k7.a_2.j(dispatcher)
        return DispatcherWrapper(dispatcher)
    }

    companion object {
        /** Facsimile downloader whose results are cached for 14 days. */
        @JvmStatic
        fun newCachedDownloader(component: AppComponent2): FacsimileDownloadCall {
            // Both bindings are resolved from the component on every call. A new
            // FacsimileDownloadCall is built each time rather than shared.
            val downloader = component.downloader.get() as FacsimileDownloader
            val scopes = component.scopesProvider.get() as CoroutineScopes
            val scope = scopes.mainScope()
            // The cache lifetime is fixed at 14 days, which is 14 × 24 = 336 hours.
            val cacheDuration = 14.toDuration(DurationUnit.DAYS)
            return FacsimileDownloadCall(
                downloader = downloader,
                cacheDuration = cacheDuration,
                scope = scope,
            )
        }

        @JvmStatic
        fun isRuntimeFlagEnabled(component: AppComponent2): Boolean {
            val runtimeFlagConfig = component.runtimeFlagConfig.get() as RuntimeFlagConfig
            // Always reads the single COMPONENT_FLAG. No other flag can be queried through this
            // entry point.
            return runtimeFlagConfig.isEnabled(FeatureFlag.COMPONENT_FLAG)
        }

        @JvmStatic
        fun provideIoDispatcher(component: AppComponent2): CoroutineDispatcher {
            // As in provideDispatcher, the AppDispatchers binding is resolved only for its side
            // effects. The returned dispatcher is always Dispatchers.IO.
            component.coroutineDispatchers.get() as AppDispatchers
            val dispatcher = Dispatchers.IO
            k7.a_2.j(dispatcher)
            return dispatcher
        }

        @JvmStatic
        fun provideMainDispatcher(component: AppComponent2): MainCoroutineDispatcher {
            // The returned dispatcher is always Dispatchers.Main, not taken from the
            // AppDispatchers binding.
            component.coroutineDispatchers.get() as AppDispatchers
            val dispatcher = Dispatchers.Main
            k7.a_2.j(dispatcher)
            return dispatcher
        }

        @JvmStatic
        fun provideDefaultScope(component: AppComponent2): wg.e_2 {
            val scopes = component.scopesProvider.get() as CoroutineScopes
            return scopes.defaultScope()
        }

        /**
         * The "app" scope is the io scope of CoroutineScopes, not its main or default scope.
         */
        @JvmStatic
        fun provideAppScope(component: AppComponent2): wg.e_2 {
            val scopes = component.scopesProvider.get() as CoroutineScopes
            return scopes.ioScope()
        }

        @JvmStatic
        fun provideUserProfileFlow(component: AppComponent2): tg.i_2<*> {
            val userProfileProvider = component.userProfileProvider.get() as UserProfileProvider
            // Wraps the profile flow in MappedFlow with argument 6, then passes it through q0_2.n
            // before returning it.
            val flow = q0_2.n(MappedFlow(userProfileProvider.userProfile, 6))
            k7.a_2.j(flow)
            return flow
        }

        /** API address override from the developer settings, or null when none or blank is set. */
        @JvmStatic
        fun devApiOverride(component: AppComponent2): String? {
            val devPreference = component.devPreference.get() as AppPreferences
            // runBlocking holds the calling thread until devSettings() completes. Calling this
            // from the main thread blocks it for that time.
            val settings = runBlocking { devPreference.devSettings() }
            // Returns null when there are no settings, when no override is set, or when the
            // override is empty or only whitespace. For example, "  " gives null.
            return settings?.apiOverride?.takeUnless { it.isBlank() }
        }

        @JvmStatic
        fun apiBaseUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get() as ApiConfig
            // Reads the current value of baseUrl at call time. A later change to baseUrl does not
            // reach a string already returned.
            val value = apiConfig.baseUrl.value
            k7.a_2.j(value)
            return value
        }

        @JvmStatic
        fun apiWebUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get() as ApiConfig
            val value = apiConfig.webUrl.value
            k7.a_2.j(value)
            return value
        }

        @JvmStatic
        fun apiImageUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get() as ApiConfig
            val value = apiConfig.imageUrl.value
            k7.a_2.j(value)
            return value
        }

        @JvmStatic
        fun apiCdnUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get() as ApiConfig
            val value = apiConfig.cdnUrl.value
            k7.a_2.j(value)
            return value
        }

        @JvmStatic
        fun apiStaticUrl(component: AppComponent2): String {
            val apiConfig = component.apiConfig.get() as ApiConfig
            val value = apiConfig.staticUrl.value
            k7.a_2.j(value)
            return value
        }

        /**
         * The adapter receives the ApiConfig binding resolved at this call. A new adapter is
         * created on each call.
         */
        @JvmStatic
        fun provideApiConfigAdapter(component: AppComponent2): ApiConfigAdapter {
            val apiConfig = component.apiConfig.get() as ApiConfig
            return ApiConfigAdapter(apiConfig)
        }
    }
}
