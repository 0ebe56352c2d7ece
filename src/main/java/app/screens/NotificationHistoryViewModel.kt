/*
 * Keeps the notification history screen's state in one Compose state value and changes it only by
 * copying the current snapshot through getUiState and setUiState. On creation it launches
 * ObserveUserProfileJob, which streams the stored history into items and clears isLoading.
 * refreshNotifications launches LoadNotificationsErrorJob only when notificationsManager reports
 * no active notifications; that job appends a message and rechecks the following flag. Profile
 * changes and messages take the same copy-and-set path.
 */
package app.screens

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.article4.Reducer
import app.browser.BrowserLauncher
import app.cache2.CachePolicy
import app.config.AppVariant
import app.find.RequestArgs
import app.find.Router
import app.nav3.NavigationActions
import app.ui3.ConfigBlock
import app.notify.NotificationPrompter
import app.model.subscription.UserProfile
import app.ui.helpers2.updateActionItems
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ads.compose.ContentViewModel
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import ads.compose.TextResource
import session2.AccountConfig

@HiltViewModel
class NotificationHistoryViewModel
@Inject
constructor(
    router: Router,
    userProfileProvider: AccountConfig,
    variant: AppVariant,
    eventTracker: Reducer,
    val notificationHistoryUseCase: CachePolicy,
    val notificationsManager: NotificationPrompter,
    val actions: BrowserLauncher,
) : ContentViewModel(
        router = router,
        userProfileProvider = userProfileProvider,
        eventTracker = eventTracker,
    ) {
    // The first snapshot is loading, with no items or messages; the following flag is read once
    // from notificationsManager at construction.
    private val uiState =
        mutableStateOf(
            value =
                NotificationHistoryUiState(
                    isLoading = true,
                    items = persistentMapOf(),
                    error = null,
                    userMessages = persistentListOf(),
                    isFollowingNotificationTags = notificationsManager.hasActiveNotifications(),
                    topBarActionItems = persistentListOf(),
                    isInstantApp = false,
                ),
        )

    private var initJob: Job? = null

    init {
        observeContent()
        initJob?.cancel()
        initJob =
            viewModelScope.launch {
                // The job stays active while it collects the history flow, and it ends when
                // viewModelScope is cancelled.
                ObserveUserProfileJob(viewModel = this@NotificationHistoryViewModel).run()
            }
    }

    // A null profile maps to SettingsProfileAction; otherwise the first and last name go into
    // SettingsProfileLoggedIn.
    override fun onUserProfileChanged(profile: UserProfile?) {
        // updateActionItems gets a one-element list, so each profile change passes exactly one
        // profile action.
        setUiState(
            getUiState().copy(
                topBarActionItems = getUiState().topBarActionItems.updateActionItems(
                    listOf(
                        if (profile != null) {
                            SettingsProfileLoggedIn(
                                firstName = profile.firstName,
                                lastName = profile.lastName,
                            )
                        } else {
                            SettingsProfileAction.instance
                        },
                    ),
                ),
            ),
        )
    }

    override fun showMessage(error: TextResource) {
        // The message goes to the end after earlier ones; an identical message is appended again,
        // not merged.
        setUiState(
            getUiState().copy(
                userMessages = (getUiState().userMessages + error).toImmutableList(),
            ),
        )
    }

    private var refreshJob: Job? = null

    fun refreshNotifications() {
        // An earlier refresh is cancelled before the check, so after an early return no refresh is
        // left running.
        refreshJob?.cancel()

        // With active notifications nothing is reported and no job starts.
        if (notificationsManager.hasActiveNotifications()) {
            return
        }

        // The job is stored so the next call can cancel it.
        refreshJob =
            viewModelScope.launch {
                LoadNotificationsErrorJob(viewModel = this@NotificationHistoryViewModel).run()
            }
    }

    /** A tapped notification's [url] opens through the router, as a feed's teaser opens. */
    fun openUrl(url: String, navigator: NavigationActions, linkColor: Int, darkMode: Boolean) =
        router?.resolveAndNavigateIf(RequestArgs(linkColor, darkMode, navigator, url)) { ConfigBlock(18)(it) as Boolean }

    // This reads the Compose state, so composables that call it recompose on later writes.
    fun getUiState(): NotificationHistoryUiState = uiState.value

    fun setUiState(value: NotificationHistoryUiState) {
        // With mutableStateOf's default policy, writing a snapshot equal to the current one
        // notifies no readers.
        uiState.value = value
    }

    fun updateFollowingState() {
        val isFollowing = notificationsManager.hasActiveNotifications()
        // The state is written only on a change: a flag that is true and stays true leaves the
        // snapshot as it is.
        if (getUiState().isFollowingNotificationTags != isFollowing) {
            setUiState(
                getUiState().copy(
                    isFollowingNotificationTags = isFollowing,
                ),
            )
        }
    }
}
