package app.audience

import android.content.Context
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consent.ConsentType
import consentsource.ConsentDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow

/** A consent manager whose consent SDK's stored answer accepts the [accepted] categories. */
internal fun testConsents(context: Context, scope: CoroutineScope, vararg accepted: ConsentType) = ConsentManager(context, object : ConsentDataSource {
    override fun readGdprPrivacyManager(context: Context) =
        SPGDPRConsent(GDPRConsent("CONSENT-STRING", true, emptyMap(), accepted.map { it.code }))
    override fun toConsentStatuses(gdpr: SPGDPRConsent) =
        ConsentType.entries.map { ConsentStatus(it, it.code in gdpr.consent.acceptedCategories) }
    override fun requestConsents() = Unit
    override fun editConsents() = Unit
}, scope)

/** Feature flags with the given developer overrides; remote config is not consulted. */
internal fun testFlags(context: Context, scope: CoroutineScope, vararg overrides: Pair<FeatureFlag, Boolean>): FeatureFlags {
    val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
    val provider = RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "flags ${System.nanoTime()}"))
    val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
    return FeatureFlags(variant, RemoteConfigSource(provider), emptyFlow<Unit>(), mapOf(*overrides))
}
