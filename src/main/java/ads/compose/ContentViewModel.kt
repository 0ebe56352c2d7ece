package ads.compose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article4.Reducer
import app.connectivity.NetworkChecker
import app.facsimile.FontsSettings
import app.facsimile.contentFontsSizePrefs
import app.find.Router
import app.model.subscription.UserProfile
import app.storage.AppPreferences
import app.user.UserContentManager
import consent.ConsentManager
import consent.ConsentsData
import feed.model.UserContentIds
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import session2.AccountConfig

/**
 * Base of the screens' view models. It holds the app-wide services a screen may use; each is
 * optional, a screen passes only those it needs. [observeContent], called from the screen's own
 * init once its state exists, forwards their changes to the hooks, which do nothing unless the
 * screen overrides them.
 */
abstract class ContentViewModel(
    val appPreferences: AppPreferences? = null,
    val connectionStatusProvider: NetworkChecker? = null,
    val consentsProvider: ConsentManager? = null,
    val userProfileProvider: AccountConfig? = null,
    val router: Router? = null,
    val eventTracker: Reducer? = null,
    val userContentManager: UserContentManager? = null,
) : ViewModel() {

    /** The user's saved items and follows, for a screen that saves or follows (updateDisabledState, updateEnabledState). */
    val userContent: UserContentManager get() = userContentManager!!

    /** Shows a message to the user (a snackbar of the screen). */
    open fun showMessage(message: TextResource) {}

    /** The signed-in profile, null when signed out; first called with the current one. */
    open fun onUserProfileChanged(profile: UserProfile?) {}

    /** The user's consents changed after the screen started observing. */
    open fun onConsentsChanged(consentData: ConsentsData) {}

    /** The content font scale setting; null when the user has not set one. */
    open fun onContentFontScaleChanged(scale: Float?) {}

    /** Whether the device can reach the internet, checked when observing starts. */
    open fun onNetworkConnectionChanged(isConnected: Boolean) {}

    /** The ids of the user's saved items and followed tags. */
    open fun onUserContentIdsChanged(userContentIds: UserContentIds) {}

    /** Starts forwarding the services' changes to the hooks, in viewModelScope. */
    fun observeContent() {
        userProfileProvider?.let { provider ->
            viewModelScope.launch { provider.profileFlow.collect { onUserProfileChanged(it) } }
        }
        consentsProvider?.let { provider ->
            // The state's current value is skipped: only changes from here on are reported. A failed
            // request (the consent SDK's error) changes no consent and is not reported.
            viewModelScope.launch {
                provider.consentsState.drop(1).filterNotNull().filter { it.error == null }.collect { onConsentsChanged(it) }
            }
        }
        appPreferences?.let { preferences ->
            viewModelScope.launch {
                preferences.contentFontsSizePrefs.readFlow(typeOf<FontsSettings>())
                    .map { it?.scale }
                    .distinctUntilChanged()
                    .collect { onContentFontScaleChanged(it) }
            }
        }
        connectionStatusProvider?.let { checker ->
            viewModelScope.launch { onNetworkConnectionChanged(checker.checkConnection()) }
        }
        userContentManager?.let { manager ->
            viewModelScope.launch { manager.updates.collect { onUserContentIdsChanged(it) } }
        }
    }
}
