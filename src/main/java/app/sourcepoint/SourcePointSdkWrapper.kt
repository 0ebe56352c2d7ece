/*
 * Adapts a consent SDK to ConsentDataSource. initialize prepares an SpConsentLib bound to a
 * private client, and the SDK is only constructed on first use. loadMessages and
 * loadPrivacyManager ask it to show its UI and start a seven-second timeout coroutine in the app
 * scope. The client's callbacks cancel that timeout and pass results or errors to listener.
 * Consent results become one ConsentStatus per ConsentCategory, using a category-to-id map from
 * remote config merged with built-in ids. initialize must come before either load call, listener
 * must be set before any load or callback, and dispose releases the SDK.
 */
package app.sourcepoint

import android.app.Activity
import android.content.Context
import logging.LogTag
import app.remoteconfig.RemoteConfigProvider
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import com.sourcepoint.cmplibrary.userConsents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import consent.ConsentCategory
import consent.ConsentStatus
import consent.ConsentsData
import consentsource.ConsentDataSource
import app.coroutines.AppScope
import java.lang.ref.WeakReference

class SourcePointSdkWrapper(
    private val remoteConfigProvider: RemoteConfigProvider,
    appScope: AppScope,
) : ConsentDataSource {

    /**
     * Holds the activity last passed to initialize and is cleared by dispose.
     */
    var weakRef: WeakReference<Any> = WeakReference(null)
    private val scope: CoroutineScope = appScope

    /**
     * The decoder is built on first use and ignores keys it does not know.
     */
    private val categoryMapHolder = lazy { Json { ignoreUnknownKeys = true } }

    /**
     * Null until initialize and set back to null by dispose; the lazy wrapper delays constructing
     * the SDK until a load call reads its value.
     */
    var sdkProvider: Lazy<SpConsentLib>? = null
    /**
     * Being lateinit, reading it before assignment throws, so it must be set before any load call
     * or SDK callback.
     */
    lateinit var listener: ConsentListener
    /**
     * The timeout coroutine currently running, if any; each load call replaces it.
     */
    private var loadingJob: Job? = null

    /** The SDK's answers: each ends the loading timeout and goes to the listener. */
    private val client = object : SpClient {
        override fun onConsentReady(consent: SPConsents) {
            cancelInitialLoadingTimeout()
            // When the SDK has no GDPR consent, the GDPR fields of ConsentsData are null, and
            // mapConsents accepts a null receiver.
            val gdpr = consent.gdpr?.consent
            listener.onConsentReady(
                ConsentsData(consent.gdpr.mapConsents(), gdpr?.euconsent, gdpr?.applies, gdpr?.tcData, gdpr?.acceptedCategories)
            )
        }

        override fun onError(error: Throwable) {
            cancelInitialLoadingTimeout()
            listener.onError(error)
        }
    }

    override fun readGdprPrivacyManager(context: Context): SPGDPRConsent? = userConsents(context).gdpr

    override fun toConsentStatuses(gdpr: SPGDPRConsent): List<ConsentStatus> = gdpr.mapConsents()

    override fun requestConsents() = loadMessages()

    override fun editConsents() = loadPrivacyManager()

    /** The SDK is built for the resumed activity, whose window its dialogs show in. */
    override fun initialize(activity: Activity?) {
        weakRef = WeakReference(activity)
        // A repeated initialize keeps the existing SDK provider instead of creating a second one.
        if (sdkProvider == null) sdkProvider = lazy { SpConsentLib(client) }
    }

    /** The paused activity's SDK is let go; the next resume builds a new one. */
    override fun dispose(activity: Activity?) {
        // The SDK is disposed only if it was already constructed, so dispose never creates an SDK
        // just to release it.
        sdkProvider?.takeIf { it.isInitialized() }?.value?.dispose()
        sdkProvider = null
        weakRef.clear()
    }

    private fun cancelInitialLoadingTimeout() {
        LogTag.log("SourcePointSdkWrapper", "Initial loading timeout cancelled")
        loadingJob?.cancel()
    }

    /**
     * For each category, granted is null when no id is known for its key, true when the accepted
     * categories contain that id, and false otherwise; for example, if remote config has no "spam"
     * entry, the built-in id is used, and it counts as granted only if it is in
     * acceptedCategories.
     */
    fun SPGDPRConsent?.mapConsents(): List<ConsentStatus> {
        // A missing remote value yields an empty map, and a parse failure is logged and also
        // yields an empty map, so the built-in ids alone are used.
        val categoryMap = runCatching {
            remoteConfigProvider
                .getStringValue("sourcepoint_category_map")
                ?.let {
                    categoryMapHolder.value.decodeFromString<Map<String, String>>(it)
                }
        }
            .onFailure {
                LogTag.logError("SourcePointSdkWrapper", "Could not parse consent mapping from remote config", it)
            }
            .getOrNull()
            ?: emptyMap()

        // remote mapping wins, built-in ids fill the missing categories
        val combinedMap = buildMap {
            putAll(categoryMap)
            for ((key, value) in CATEGORY_MAP) {
                putIfAbsent(key, value)
            }
        }

        // With no consent data, every category that has an id resolves to false.
        val acceptedCategories = this?.consent?.acceptedCategories ?: emptyList()

        return ConsentCategory.entries.map { category ->
            val consentId: String? = combinedMap[category.key]
            ConsentStatus(
                key = category,
                granted = consentId?.let { acceptedCategories.any { it == consentId } },
            )
        }
    }

    fun loadMessages() {
        // This check sits outside runCatching, so calling before initialize throws
        // IllegalStateException to the caller instead of reaching the listener.
        val provider = sdkProvider
            ?: error("Sdk not initialized")
        // Failures here are logged and passed to the listener, as in
        // loadPrivacyManager.
        runCatching {
            // Reading the value constructs the SDK on first access, so a failure during
            // construction is also caught and sent to the listener.
            val lib = checkNotNull(provider.value) {
                "init should've been called before loading messages!"
            }

            lib.loadMessage()
            // Any earlier timeout is cancelled before a new one starts, so only the latest load
            // has a timeout running.
            cancelInitialLoadingTimeout()
            loadingJob = scope.launch { initialLoadingTimeout() }
        }
            .onFailure {
                LogTag.logError("SourcePointSdkWrapper", "error loading consents", it)
                listener.onError(it)
            }
    }

    fun loadPrivacyManager() {
        val provider = sdkProvider
            ?: error("Sdk not initialized")
        runCatching {
            val lib = checkNotNull(provider.value) {
                "init should've been called before loading messages!"
            }
            // A missing or empty remote id falls back to the built-in id.
            val id =
                remoteConfigProvider.getStringValue("sourcepoint_privacy_manager_id")
                    ?.takeIf { it.isNotEmpty() }
                    ?: FALLBACK_PRIVACY_MANAGER_ID
            lib.loadPrivacyManager(id, CampaignType.GDPR)

            cancelInitialLoadingTimeout()
            loadingJob = scope.launch { initialLoadingTimeout() }
        }
            .onFailure {
                LogTag.logError("SourcePointSdkWrapper", "error loading privacy manager", it)
                listener.onError(it)
            }
    }

    private companion object {
        /**
         * Used when remote config gives no non-empty privacy manager id.
         */
        const val FALLBACK_PRIVACY_MANAGER_ID = "538769"

        /**
         * Built-in category key to id pairs; entries from remote config override them, and these
         * fill only the keys the remote config lacks.
         */
        val CATEGORY_MAP = buildMap {
            put(
                "sppd",
                "5ee2835e57a06520a710aa08",
            )
            put("spcx", "5ee2835e57a06520a710aa0d")
            put("spam", "5ee2835e57a06520a710aa03")
            put("spma", "5ee2835e57a06520a710aa17")
            put("spad", "5ee2835e57a06520a710aa12")
            put("spem", "62025d4f5e7ba206c37328bb")
            put("purpose1", "5ece59917c6dbf71ac3b9107")
        }
    }
}
