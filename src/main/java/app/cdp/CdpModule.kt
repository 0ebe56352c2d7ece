/*
 * Static factories that build the CDP, consent, encryption, storage and tracking objects for the
 * component container. Objects pass between them: the TextCipher from createCrypto goes into
 * createDataStore, and the ConsentManager from createConsentsProvider is a parameter of
 * createDeviceIdProvider and createCdpManager. A DeviceIdProvider is in turn a parameter of
 * createCdpConfig. The companion has no fields and each factory builds a new object per call, so
 * how often something is created depends on how the container caches it.
 */
package app.cdp

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import fi.fenravo.ink.R
import app.analytics3.AnalyticsLogger
import app.article4.TrackingContext
import app.article4.UserAgent
import app.audience.CdpTracker
import app.audience.LocationTagManager
import app.connectivity.SystemServices
import app.config.Environment as AppProduct
import app.config.AppVariant
import consent.ConsentManager
import app.coroutines.AppDispatcher
import app.deviceid.DeviceIdProvider
import app.deviceid.DeviceIdProviderImpl
import app.sourcepoint.SourcePointSdkWrapper
import app.storage.AppPreferences
import app.storage.PlainTextCipher
import app.storage.SecureEntityStore as SettingsStore
import app.storage.StringCipher
import app.storage.TextCipher
import app.remoteconfig.RemoteConfigProvider
import app.promo3.CdpMappingLoader
import cdp.CdpProvider
import app.promo3.DefaultSegmentCodes
import app.promo3.SegmentCodes
import session2.AccountConfig
import app.coroutines.AppScope
import app.prefs.DefaultPreferenceKey
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.module.ComponentModule
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler as CorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory as DataStoreFactory
import app.util.StorageMigrationProvider
import com.google.crypto.tink.aead.AeadConfig as CryptoConfig
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.Aead
import app.util.UserProfileProvider
import app.util.SegmentProvider

abstract class CdpModule : ComponentModule {
    companion object {
        @JvmStatic
        fun createDataStore(context: Context, dispatcher: AppDispatcher, scope: AppScope, crypto: TextCipher): SettingsStore {
            // Preferences live in the app_settings_datastore file under the app scope. A corrupt
            // file is replaced with empty preferences instead of failing reads, so its stored
            // settings are lost. The DataStore is then wrapped with a migration provider, the
            // dispatcher and the cipher.
            return SettingsStore(
                DataStoreFactory.create(
                    CorruptionHandler { emptyPreferences() },
                    scope = scope,
                    produceFile = { context.preferencesDataStoreFile("app_settings_datastore") })
                , StorageMigrationProvider(dispatcher),
                  dispatcher,
                  crypto
                )
        }


        @JvmStatic
        fun createCdpConfig(
            application: Application,
            scope: AppScope,
            deviceIdProvider: DeviceIdProvider,
            appIdOverride: String?,
            remoteConfigProvider: RemoteConfigProvider,
        ): CdpProvider {
            // Remote config is read on each call. The app id comes first from the override, then
            // from the remote value, then from the bundled string resource.
            val cdpAppId: String? = remoteConfigProvider.getStringValue("cdp_app_id")
            var appId =
                appIdOverride ?: cdpAppId ?: application.getString(R.string.cdp_app_id_fallback)
            // The ?: chain only skips nulls. A blank but non-null override or remote value is
            // therefore kept and rejected here with IllegalArgumentException instead of falling
            // through.
            require(appId.isNotBlank()) { "cdp_app_id not overridden in higher level module" }
            return CdpProvider(
                application,
                scope,
                deviceIdProvider,
                appId,

                )
        }

        @JvmStatic
        fun createConsentsProvider(
            context: Context,
            remoteConfigProvider: RemoteConfigProvider,
            scope: AppScope,
        ): ConsentManager {
            val sdk = SourcePointSdkWrapper(remoteConfigProvider, scope)
            // ConsentManager needs the SDK wrapper at construction. The wrapper's listener can
            // therefore only be pointed at the manager's consentsHolder afterwards, inside also.
            return ConsentManager(context, sdk, scope).also { sdk.listener = it.consentsHolder }
        }

        @JvmStatic
        fun createCrypto(context: Context): TextCipher {
            // Any exception from key setup, keyset loading or primitive creation is caught by
            // runCatching and yields a PlainTextCipher. getOrDefault takes that cipher as an
            // argument, so one is constructed on every call even when encryption succeeds.
            return runCatching {
                // Registers Tink's AEAD key types; this must run before the AES256_GCM template
                // and getPrimitive are used.
                CryptoConfig.register()
                // Loads the keyset kept in the named shared preferences, or generates a new
                // AES256_GCM keyset if none exists. Either way it is protected by the Android
                // Keystore master key at that URI.
                val manager = AndroidKeysetManager.Builder()
                    .withSharedPref(context, "ink_master_keyset", "ink_master_key_preference")
                    .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                    .withMasterKeyUri("android-keystore://ink_master_key")
                    .build()
                val keysetHandle = synchronized(manager) {
                    manager.keysetHandle
                }
                // Throws inside runCatching if the keyset yields no Aead primitive,
                // which also triggers the plaintext fallback.
                val aead: Aead = keysetHandle.getPrimitive(Aead::class.java)
                StringCipher(aead)
            }.getOrDefault(PlainTextCipher())
        }

        @JvmStatic
        fun createUserProfileProvider(
            context: Context,
            dispatcher: AppDispatcher,
            scope: AppScope,
            crypto: TextCipher,
        ): UserProfileProvider {
            return UserProfileProvider()
        }

        @JvmStatic
        fun createDeviceIdProvider(
            context: Context,
            dispatcher: AppDispatcher,
            consentsProvider: ConsentManager,
            isEnabled: Boolean,
        ): DeviceIdProviderImpl {
            return DeviceIdProviderImpl(context, dispatcher, consentsProvider, isEnabled)
        }

        @JvmStatic
        fun createFollowedTagsStore(dataStore: AppPreferences): NotificationTagStore {
            // Followed notification tags are kept in the shared preferences under a fixed key.
            return NotificationTagStore(dataStore, "followed_notification_tags_key")
        }

        @JvmStatic
        fun createFiltersStore(dataStore: AppPreferences): FollowedTagsMigrationFlag {
            return FollowedTagsMigrationFlag(dataStore)
        }

        @JvmStatic
        fun createSegmentProvider(
            variant: AppVariant, remoteSegmentMap: CdpMappingLoader
        ): SegmentProvider {
            // Only the ALTERNATE product uses SegmentCodes; every other product gets
            // DefaultSegmentCodes. The variant's product is its environment; the alternate one is
            // taken to be Xda, the other product that ApiConfig sends to the production hosts.
            return SegmentProvider(
                when (variant.product) {
                    AppProduct.Xda -> SegmentCodes.instance
                    else -> DefaultSegmentCodes.instance
                }, remoteSegmentMap
            )
        }

        @JvmStatic
        fun createTrackerApplicationInfo(context: Context, variant: AppVariant): UserAgent {
            // The tracker name comes from a string resource, so it follows the app's resource
            // configuration.
            val name = context.getString(R.string.tracker_application_info)
            return UserAgent(name)
        }

        @JvmStatic
        internal fun createCdpManager(
            cdpManager: CdpTracker,
            consentsProvider: ConsentManager,
            locationManager: LocationTagManager,
            networkDetailsProvider: SystemServices,
            deviceIdProvider: DeviceIdProvider,
            userProfileProvider: AccountConfig,
            preferencesDataStore: AppPreferences,
            analyticsProvider: AnalyticsLogger,
            trackerApplicationInfo: UserAgent,
        ): TrackingContext {
            // Arguments are passed by position, so their order must match the TrackingContext
            // constructor. The two DefaultPreferenceKey values share one preferences store and
            // differ only in the integer passed.
            return TrackingContext(
                cdpManager,
                consentsProvider,
                locationManager,
                networkDetailsProvider,
                deviceIdProvider,
                userProfileProvider,
                DefaultPreferenceKey(preferencesDataStore, 1),
                DefaultPreferenceKey(preferencesDataStore, 2),
                analyticsProvider,
                trackerApplicationInfo
            )
        }
    }
}
