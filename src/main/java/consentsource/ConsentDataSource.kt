package consentsource

import android.app.Activity
import android.content.Context
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentStatus

/**
 * The consent SDK as the consent manager sees it: the stored GDPR answer, its statuses, and the
 * consent and privacy-manager dialogs (their answers arrive on the manager's consentsEvents).
 */
interface ConsentDataSource {
    fun readGdprPrivacyManager(context: Context): SPGDPRConsent?

    fun toConsentStatuses(gdpr: SPGDPRConsent): List<ConsentStatus>

    fun requestConsents()

    fun editConsents()

    /** The activity that the consent dialogs show over was resumed; a source without dialogs ignores it. */
    fun initialize(activity: Activity?) {}

    /** That activity was paused: the dialogs let go of it. */
    fun dispose(activity: Activity?) {}
}
