/*
 * Declares showing the privacy policy and a completion-callback hook for the consent dialog.
 */
package fi.selbenix.common.privacypolicy

interface PrivacyPolicyPresenterInterface {

    fun showPrivacyPolicy()

    fun opportuneTimeToDisplayConsentDialog(completion: () -> Unit)

}
