/*
 * Backs the settings screen by holding one Compose state of SettingsUiState and rebuilding its
 * sections from private fields. On creation it reads the stored theme, personalized-content
 * choice, followed notification tags and notification status, then builds every section in one
 * update and clears the loading flag; if that fails, the failure is logged and only the loading
 * flag is cleared. Later changes, from the base view model (profile, font scale) or from the
 * screen (theme, tags, personalization, notification status), first update their field and then
 * rebuild only the sections that read it. Each update copies the current state and writes the copy
 * back, and the asynchronous work runs in viewModelScope.
 */
package app.settings

import ads.compose.ContentViewModel
import android.content.pm.ApplicationInfo
import android.os.Build
import fi.fenravo.ink.R
import ads.compose.FormattedText
import ads.compose.TextResource
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.article4.Reducer
import app.brand.InkIcons
import app.browser.BrowserLauncher
import app.cache2.CacheSet
import app.config.AppVariant
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.facsimile.FontsSettings
import app.facsimile.ThemeMode
import app.facsimile.AppThemePreference
import app.find.Router
import app.model.subscription.UserProfile
import app.navigation.Navigator
import app.notify.NotificationPrompter
import app.notify.NotificationTopic
import app.prefs.NotificationStatusPreference
import app.prefs.NotificationTagStore
import app.prefs.PersonalizedContentFlag as PersonalizedContentPreference
import app.settings.items.AboutItem
import app.settings.items.AppInfoItem
import app.settings.items.DebugItem
import app.settings.items.ExternalLinkItem
import app.settings.items.TextItem
import app.settings.items.VersionInfo
import app.settings.items.BulletPointsItem
import app.settings.items.ContactItem
import app.settings.items.DebugInfoItem
import app.settings.items.DescriptionWithLink
import app.settings.items.FontsScaleSetting
import app.settings.items.Group
import app.settings.items.LinkItem
import app.settings.items.LogoutItem
import app.settings.items.NotificationAvailabilityItem
import app.settings.items.NotificationItem
import app.settings.items.PersonalizedContentWithLink
import app.settings.items.GroupType as SectionType
import app.settings.items.ThemeSetting
import app.settings.items.ContentItem as UserInfo
import app.storage.AppPreferences
import logging.AppLogger
import consent.ConsentManager
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import session2.AccountConfig

class SettingsViewModel(
    consentsProvider: ConsentManager,
    appPreferences: AppPreferences,
    userProfileProvider: AccountConfig,
    router: Router,
    eventTracker: Reducer,
    private val variant: AppVariant,
    private val runtimeFlagConfig: FeatureFlags,
    private val actions: BrowserLauncher,
    private val clearCacheUseCase: CacheSet,
    private val notificationsManager: NotificationPrompter,
    private val navigator: Navigator?,
) : ContentViewModel(
    appPreferences = appPreferences,
    consentsProvider = consentsProvider,
    userProfileProvider = userProfileProvider,
    router = router,
    eventTracker = eventTracker,
) {

    var job: Job? = null
    /**
     * The latest profile from the base view model, or null when there is none; buildUserInfo reads
     * the name and email from it.
     */
    var userProfile: UserProfile? = null
    /**
     * True exactly when the last profile received was non-null; it decides between the contact and
     * promo rows, whether the account section exists, and whether logout is offered.
     */
    var isLoggedIn: Boolean = false
    /**
     * Holds the personalized content choice shown by the personalized row: the stored choice, or
     * the feature flag's value when nothing is stored.
     */
    var pushEnabled: Boolean = false

    /**
     * Stores the profile before the loading check, so a change that arrives during the initial
     * load is still picked up when init builds all sections from these fields.
     */
    override fun onUserProfileChanged(userProfile: UserProfile?) {
        this.userProfile = userProfile
        isLoggedIn = userProfile != null
        AppLogger.log("User profile changed isLoggedIn: $isLoggedIn")
        // While loading, the sections are left alone because the initial build will read
        // userProfile and isLoggedIn itself.
        if (!getUiState().isLoading) {
            setUiState(
                getUiState().copy(
                    sectionProfileAndLoginPromo = buildUserInfo(),
                    sectionAccountAndSubscription = buildAccountSection(),
                    logoutOption = if (!isLoggedIn) null else LogoutItem,
                ),
            )
        }
    }

    /**
     * Appends the message to the end of the pending list; an equal message already in the list is
     * kept, so the same text can appear twice.
     */
    override fun showMessage(message: TextResource) {
        setUiState(getUiState().copy(userMessages = (getUiState().userMessages + message).toImmutableList()))
    }

    /**
     * A single observable state that the screen reads; it starts in loading with the system theme
     * and no messages until init fills in the sections.
     */
    private val uiState =
        mutableStateOf(
            SettingsUiState(
                isLoading = true,
                selectedTheme = ThemeMode.System,
                userMessages = persistentListOf(),
            ),
        )

    /**
     * Logs any failure in the initial build and ends the loading state, so a throwing builder does
     * not leave the screen loading.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        AppLogger.log("Settings initial load failed: $throwable")
        setUiState(getUiState().copy(isLoading = false))
    }

    /**
     * The preference wrappers are created on first use, which is inside the coroutine started by
     * init.
     */
    private val themePreference by lazy { AppThemePreference(appPreferences) }
    private val personalizedContentPreference by lazy { PersonalizedContentPreference(appPreferences) }
    private val notificationStatusPreference by lazy { NotificationStatusPreference(appPreferences) }

    /** The consent manager under the name ConsentUpdateCoroutine uses. */
    val consentManager: ConsentManager? get() = consentsProvider

    fun postUserMessage(message: TextResource) = showMessage(message)

    /** The targeting-choices row: the consent SDK's privacy manager, a failure told as a message ([updateConsents]). */
    fun editConsents() {
        viewModelScope.launch { updateConsents() }
    }

    /**
     * Every update in this class reads this value, copies it with changes and writes it back
     * through setUiState; viewModelScope runs on the main dispatcher, so these copy-and-set steps
     * run on the main thread.
     */
    fun getUiState(): SettingsUiState = uiState.value

    fun setUiState(state: SettingsUiState) {
        uiState.value = state
    }

    /**
     * Mirrors of stored or received settings that the section builders read; each is set before
     * the section that uses it is rebuilt.
     */
    private var theme: ThemeMode = ThemeMode.System
    private var fontScale: FontsSettings = FontsSettings.DEFAULT
    private var notificationStatus: NotificationAvailability = NotificationAvailability.Unavailable
    /**
     * The notification tags currently followed; the notification rows show a tag as on when it is
     * in this set.
     */
    private var followedTags: Set<String> = emptySet()
    /**
     * Tags whose change is still being applied; the notification rows show these as in progress.
     */
    private val tagsBeingToggled: MutableSet<String> = mutableSetOf()
    private val toggleJobs = LinkedHashMap<String, Job>()

    /**
     * observeContent runs before the load, so profile and font scale callbacks can arrive while
     * isLoading is still true; those callbacks only store their values, and the build below reads
     * them.
     */
    init {
        observeContent()
        setUiState(getUiState().copy(isLoading = true))
        viewModelScope.launch(exceptionHandler) {
            // The stored values first, as the view model's load (SettingsLoadCoroutine) reads them (the followed
            // topics too); a personalized content choice never stored follows its flag.
            theme = themePreference.readTheme()
            pushEnabled = personalizedContentPreference.read() ?: runtimeFlagConfig.isEnabled(FeatureFlag.PersonalizedContent)
            followedTags = NotificationTagStore(appPreferences, "followed_notification_tags_key").getTags()
            // Turns the stored tri-state into an availability: true gives Enabled, false gives
            // Disabled, and a missing value gives Unavailable, which also hides the status row in
            // the developer section.
            notificationStatus = when (notificationStatusPreference.read()) {
                true -> NotificationAvailability.Enabled
                false -> NotificationAvailability.Disabled
                null -> NotificationAvailability.Unavailable
            }
            // Builds all sections in one state write, so the screen goes from loading to complete
            // without showing a partly built state.
            setUiState(
                getUiState().copy(
                    isLoading = false,
                    selectedTheme = theme,
                    sectionProfileAndLoginPromo = buildUserInfo(),
                    sectionAccountAndSubscription = buildAccountSection(),
                    sectionAppSettings = buildAppSection(),
                    sectionContentSettings = buildContentSection(),
                    sectionNotifications = buildNotificationsSection(),
                    sectionPrivacy = buildPrivacySection(),
                    sectionMoreInfo = buildMoreInfoSection(),
                    developerOptions = buildDeveloperSection(),
                    logoutOption = if (!isLoggedIn) null else LogoutItem,
                ),
            )
        }
    }

    /**
     * Like onUserProfileChanged, it stores the scale first and rebuilds only once the initial load
     * has finished; FontsSettings is built from the raw scale even when that is null.
     */
    override fun onContentFontScaleChanged(scale: Float?) {
        fontScale = FontsSettings(scale)
        if (!getUiState().isLoading) {
            setUiState(getUiState().copy(sectionContentSettings = buildContentSection()))
        }
    }

    /**
     * Updates the field before saving and rebuilding, so both selectedTheme and the theme row in
     * the app section show the new mode; it also closes the theme selector.
     */
    fun applyTheme(theme: ThemeMode) {
        viewModelScope.launch {
            this@SettingsViewModel.theme = theme
            themePreference.writeValue(themePreference.key, ThemeMode::class, theme)
            setUiState(
                getUiState().copy(
                    showThemeSelector = false,
                    selectedTheme = this@SettingsViewModel.theme,
                    sectionAppSettings = buildAppSection(),
                ),
            )
        }
    }

    /**
     * Shows the tag as in progress, sends the whole changed set to the notification manager, and
     * then rebuilds the rows. For example, with followed {"Breaking"}, toggleTag("Breaking",
     * false) marks the tag busy, sends an empty set and, if that succeeds, shows the row as off.
     */
    fun toggleTag(tag: String, enabled: Boolean) {
        viewModelScope.launch {
            tagsBeingToggled += tag
            setUiState(getUiState().copy(sectionNotifications = buildNotificationsSection()))

            followedTags = if (enabled) {
                // toSet copies the set, so the set that was sent or shown before is never changed
                // in place.
                followedTags.toSet() + tag
            } else {
                followedTags.toSet() - tag
            }

            val result = notificationsManager.applyNotificationSet(followedTags)
            // On failure it shows an error message and reloads the followed set from the provider,
            // using an empty set when the provider returns null, so the row matches what is
            // actually stored rather than the requested change.
            if (result.exceptionOrNull() != null) {
                showMessage(FormattedText(2131886878))
                // Fall back to the tags that are actually stored
                followedTags = notificationsManager.notificationsProvider.getFollowedTags() ?: emptySet()
            }

            // The busy mark is removed on both outcomes before the final rebuild.
            tagsBeingToggled -= tag

            setUiState(getUiState().copy(sectionNotifications = buildNotificationsSection()))
        }
    }

    /**
     * Saves the personalized content choice and rebuilds only the app section, which is the
     * section that holds the personalized row.
     */
    fun toggleFlag(enabled: Boolean) {
        viewModelScope.launch {
            personalizedContentPreference.write(enabled)
            pushEnabled = enabled
            setUiState(getUiState().copy(sectionAppSettings = buildAppSection()))
        }
    }

    /**
     * Unavailable removes the stored value, so the next load also reads Unavailable; Enabled and
     * Disabled store true and false.
     */
    fun setupNotifications(availability: NotificationAvailability) {
        viewModelScope.launch {
            if (availability == NotificationAvailability.Unavailable) {
                notificationStatusPreference.remove()
            } else {
                notificationStatusPreference.set(availability == NotificationAvailability.Enabled)
            }
            notificationStatus = availability
            // Only the developer section shows notification status, so only that section is
            // rebuilt.
            setUiState(getUiState().copy(developerOptions = buildDeveloperSection()))
        }
    }

    //region Settings
    private fun buildUserInfo(): UserInfo {
        val profile = userProfile
        // Both conditions are checked because the profile field can be read here even when
        // isLoggedIn is false. A logged-in user gets a contact row showing "first last" and the
        // email; otherwise a promo of three icon and text pairs is shown.
        return if (isLoggedIn && profile != null) {
            ContactItem(
                "${profile.firstName} ${profile.lastName}",
                profile.email,
            )
        } else {
            BulletPointsItem(
                persistentListOf(
                    InkIcons.Article to 2131886886,
                    InkIcons.Bookmark to 2131886887,
                    InkIcons.Bell to 2131886888,
                ),
            )
        }
    }

    /**
     * Rows in order: theme, then the personalized row when the Personalized flag is on, then app
     * info.
     */
    private fun buildAppSection(): Group {
        val items = buildList {
            add(themeItem())

            if (runtimeFlagConfig.isEnabled(FeatureFlag.Personalized)) {
                add(personalizedItem())
            }

            add(AppInfoItem())
        }.toImmutableList()
        return Group(
            SectionType.AppSettings,
            2131886880,
            items,
        )
    }

    private fun buildContentSection(): Group {
        val items = buildList {
            add(fontScaleItem())
        }.toImmutableList()
        return Group(
            SectionType.ContentSettings,
            2131886881,
            items,
        )
    }

    /**
     * With the Developer flag off and status Unavailable there is no section. With the flag off
     * and status Disabled, only an availability row set to false is shown. With the flag on and
     * status Unavailable, only the debug info row is shown.
     */
    private fun buildDeveloperSection(): Group? {
        return if (!runtimeFlagConfig.isEnabled(FeatureFlag.Developer) &&
            notificationStatus == NotificationAvailability.Unavailable
        ) {
            null
        } else {
            val items = buildList {
                if (runtimeFlagConfig.isEnabled(FeatureFlag.Developer)) {
                    add(DebugInfoItem())
                }
                val status = notificationStatus
                if (status != NotificationAvailability.Unavailable) {
                    add(NotificationAvailabilityItem(status == NotificationAvailability.Enabled))
                }
            }.toImmutableList()
            Group(
                SectionType.DeveloperAndTesting,
                2131886874,
                items,
            )
        }
    }

    /**
     * With the Notifications flag off the section is null. Otherwise one row is added for each
     * topic type, and every row reads and changes the same tag, so with two topic types two
     * identical rows appear.
     */
    private fun buildNotificationsSection(): Group? {
        if (!runtimeFlagConfig.isEnabled(FeatureFlag.Notifications)) {
            return null
        }

        val items = buildList {
            // Every topic currently maps to the breaking-news tag
            NotificationTopic.types.forEach {
                add(
                    NotificationItem(
                        2131886894,
                        followedTags.contains("Breaking"),
                        tagsBeingToggled.contains("Breaking"),
                        DescriptionWithLink(2131886893, ""),
                        "Breaking",
                    ),
                )
            }
        }.toImmutableList()
        return Group(
            SectionType.Notifications,
            2131886883,
            items,
        )
    }

    /**
     * Exists only for a logged-in user, and holds three link rows; the third row passes an extra
     * true.
     */
    private fun buildAccountSection(): Group? {
        if (!isLoggedIn) {
            return null
        }

        val items = buildList {
            add(LinkItem(2131886852, "https://account.example/account?origin=app"))
            add(LinkItem(2131886851, "https://account.example/payments?origin=app"))
            add(LinkItem(2131886850, "https://account.example/tili/poista?origin=app", true))
        }.toImmutableList()
        return Group(SectionType.AccountAndSubscription, 2131886879, items)
    }

    /**
     * The privacy group: the data controller, the location, targeting
     * choices (with the consent cache key), cookie policy, privacy statement, the app's privacy description and terms.
     */
    private fun buildPrivacySection(): Group = Group(
        SectionType.Privacy,
        R.string.settings_section_privacy_settings,
        persistentListOf(
            TextItem(R.string.settings_data_controller_1, R.string.settings_data_controller_2, 4),
            ExternalLinkItem(R.string.ok_3, R.string.ok_4, "https://www.publisher.example/sijainti/"),
            // A tap opens the consent SDK's privacy manager.
            LinkItem(R.string.ok_5, "https://oma.publisher.example/tili/kohdentamisvalinnat?origin=app&T_ccs=" + consentsProvider?.buildCacheKey() + "&cc=no", event = EditConsentsEvent),
            LinkItem(R.string.ok_6, "https://www.publisher.example/evastekaytannot/?origin=app"),
            LinkItem(R.string.ok_7, "https://www.publisher.example/tietosuojalauseke/?origin=app"),
            LinkItem(R.string.ok_9, "https://oma.publisher.example/aihe/tietosuojakuvaukset/sovelluksen-palvelukohtainen-tietosuojakuvaus?origin=app"),
            LinkItem(R.string.ok_10, "https://oma.publisher.example/aihe/tilaus-ja-kayttoehdot/kayttoehdot?origin=app"),
        ),
    )

    /** The more-information group: about, the debug row in a debuggable build, and the version. */
    private fun buildMoreInfoSection(): Group = Group(
        SectionType.MoreInformation,
        R.string.settings_section_more_information,
        buildList {
            add(AboutItem)
            // The debug row is added only when the installed app's flags have the debuggable bit
            // set.
            if (actions.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) add(DebugItem)
            // The version row combines a fixed version text with the device's OS release and its
            // manufacturer and model.
            add(VersionInfo("7.32.0 (703204680)", "Android " + Build.VERSION.RELEASE, "${Build.MANUFACTURER} ${Build.MODEL}"))
        }.toImmutableList(),
    )

    private fun themeItem(): ThemeSetting = ThemeSetting(theme = theme)

    private fun fontScaleItem(): FontsScaleSetting = FontsScaleSetting(settings = fontScale)

    private fun personalizedItem(): PersonalizedContentWithLink {
        // The when has a single branch: any other channel type throws until it gets its own link.
        val link = when (variant.channel) {
            is CustomBuildChannel -> DescriptionWithLink(
                2131886914,
                "https://news.example/info/art-2000007981136.html",
            )
            else -> throw NoWhenBranchMatchedException()
        }
        // The row shows the personalized content choice held in pushEnabled, with the link chosen
        // for the build channel above.
        return PersonalizedContentWithLink(
            enabled = pushEnabled,
            subtitle = link,
        )
    }
    //endregion
}
