package app.sourcepoint

import logging.LogTag
import Jd.RemoteConfigProvider
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import p.Router
import consent.ConsentCategory
import consent.ConsentStatus
import app.coroutines.AppScope
import java.lang.ref.WeakReference

class SourcePointSdkWrapper(
    private val remoteConfigProvider: RemoteConfigProvider,
    appScope: AppScope,
) : ConsentSdk {

    var weakRef: WeakReference<Any> = WeakReference(null)
    private val scope: CoroutineScope = appScope

    private val categoryMapHolder = lazy { Json { ignoreUnknownKeys = true } }

    var sdkProvider: Lazy<SpConsentLib>? = null
    lateinit var listener: Router
    private var loadingJob: Job? = null

    private fun cancelInitialLoadingTimeout() {
        LogTag.log("SourcePointSdkWrapper", "Initial loading timeout cancelled")
        loadingJob?.cancel()
    }

    /**
     * Returns one status per ConsentCategory entry. isAccepted is null when no id is mapped for
     * the category, and false when an id is mapped but not accepted. A null consent gives false
     * for every mapped category.
     */
    fun SPGDPRConsent?.mapConsents(): List<ConsentStatus> {
        // A missing key, bad JSON or any exception falls back to an empty map, so only the
        // built-in ids apply.
        val categoryMap = runCatching {
            remoteConfigProvider
                .getStringValue("sourcepoint_category_map")
                ?.let {
                    categoryMapHolder.value.decodeFromString<Map<String, String>>(it)
                }
        }
            .onFailure {
                vh.a_2.a.q(it, "Could not parse consent mapping from remote config")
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
        // A null sdkProvider throws here, outside runCatching, so the caller gets the exception.
        val provider = sdkProvider
            ?: error("Sdk not initialized")
        // Failures here are only logged and the listener is not told, unlike in
        // loadPrivacyManager.
        runCatching {
            val lib = checkNotNull(provider.value) {
                "init should've been called before loading messages!"
            }

            lib.loadMessage()
            // The previous timer is cancelled before a new one starts, so only one loading timeout
            // is pending.
            cancelInitialLoadingTimeout()
            loadingJob = scope.launch { initialLoadingTimeout() }
        }
            .onFailure {
                LogTag.logError("SourcePointSdkWrapper", "error loading consents", it)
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
                // The error is forwarded to the router so the UI can react.
                listener.navigate(it)
            }
    }

    private companion object {
        const val FALLBACK_PRIVACY_MANAGER_ID = "538769"

        /**
         * Keys are matched against ConsentCategory.key in mapConsents. Remote config entries
         * override them.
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
