package app.deviceid

import android.content.Context
import app.coroutines.AppScope
import app.remoteconfig.RemoteConfigProvider
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentStatus
import consent.ConsentType
import consentsource.ConsentDataSource

/**
 * Stand-in for the consent SDK (Sourcepoint), which the registry does not serve: no answer is
 * stored on the device, and its consent dialogs can't be shown, so a request fails and the
 * consent manager reports the error. A given answer grants the categories it accepted.
 */
class RemoteConsentSource(
    private val remoteConfigProvider: RemoteConfigProvider,
    private val scope: AppScope,
) : ConsentDataSource {
    override fun readGdprPrivacyManager(context: Context): SPGDPRConsent? = null

    override fun toConsentStatuses(gdpr: SPGDPRConsent): List<ConsentStatus> =
        ConsentType.entries.map { ConsentStatus(it, it.code in gdpr.consent.acceptedCategories) }

    override fun requestConsents() = throw UnsupportedOperationException("the consent SDK is not in this build")

    override fun editConsents() = throw UnsupportedOperationException("the consent SDK is not in this build")
}
