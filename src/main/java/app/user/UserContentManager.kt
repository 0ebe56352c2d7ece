/*
 * Keeps the user's followed and saved ids in step with the repository and a remote data source.
 * `updates` mirrors the stored ids into `userContentIds` and replays the latest value to new
 * collectors. `start` reacts to later profile changes by refreshing or clearing the ids. `refresh`
 * uses the stored fetch timestamp to decide whether to fetch now, after a delay, or not at all.
 * The follow and save methods first store the changed ids, then call the data source, and store
 * the earlier ids again when the call yields no value.
 */
package app.user

import session2.AccountConfig
import app.coroutines.AppScope
import app.net.CacheDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import logging.LogTag
import feed.model.UserContentIds
import profile.ProfileObserver
import app.ui3.LazyProvider
import app.facsimile.CampaignRepository
import app.cache2.DataSource
import kotlin.time.Duration.Companion.seconds

class UserContentManager(
    private val userProfileProvider: AccountConfig,
    private val useCase: DataSource,
    private val contentRepository: CampaignRepository,
    scope: AppScope,
    clock: LazyProvider,
) : ProfileObserver {

    /** The ids last read from the repository; null until the first read. */
    var userContentIds: UserContentIds? = null
        private set
    private var refreshJob: Job? = null
    /**
     * Set while refreshAfterDelay waits or fetches; an unforced refresh returns early while it is
     * true.
     */
    private var refreshScheduled = false

    private val scope: CoroutineScope = scope
    /**
     * Each call invokes the injected provider and casts its result to Long; refresh uses the value
     * as the delay in milliseconds before an unforced fetch.
     */
    private val clock: () -> Long = { clock() as Long }

    /**
     * A missing stored value becomes EMPTY and repeats are dropped before userContentIds is
     * updated; Eagerly starts collecting at construction, and replay 1 hands late collectors the
     * current ids.
     */
    val updates = contentRepository
        .settingsStore
        .map { it ?: UserContentIds.EMPTY }
        .distinctUntilChanged()
        .onEach { userContentIds = it }
        .shareIn(scope, SharingStarted.Eagerly, 1)

    override suspend fun start() {
        // drop(1) skips the profile flow's first emission, so only later changes trigger a refresh
        // or a clear.
        userProfileProvider
            .profileFlow
            .drop(1)
            .collect { profile ->
                // A login refreshes; a logout cancels any running refresh before saving the empty
                // ids, so a late refresh cannot write the old user's ids back.
                if (profile != null) {
                    refresh(true)
                } else {
                    refreshJob?.cancel()
                    contentRepository.saveUserContentIds(UserContentIds.EMPTY)
                }
            }
    }

    private suspend fun refreshAfterDelay(delayMillis: Long) {
        LogTag.log("UserContentManager", "delaying refresh by ${delayMillis}ms")
        refreshScheduled = true
        delay(delayMillis)
        LogTag.log("UserContentManager", "delay is over - refreshing")
        // On failure the flag is cleared and nothing is saved, so the stored ids and their
        // timestamp stay as they were.
        val content = useCase
            .fetchAll()
            .getOrElse {
                refreshScheduled = false
                return
            }
        // Update the timestamp
        contentRepository.saveUserContentIds(content.copy(fetchTimestamp = Clock.System.now().toEpochMilliseconds()))
        LogTag.log("UserContentManager", "New UserContentIds saved - $content")
        refreshScheduled = false
    }

    // Only a result that holds a non-null value counts as a success
    private fun isSuccess(result: Result<*>) = result.getOrNull() != null

    fun isLoggedIn() = userProfileProvider.profile != null

    fun refresh(forceUpdate: Boolean) {
        // A forced refresh runs even while a fetch is scheduled; an unforced one is skipped then.
        val ignoreRefresh = refreshScheduled && !forceUpdate
        LogTag.log("UserContentManager", "refresh - isLoggedIn: ${isLoggedIn()} ignoreRefresh: $ignoreRefresh")
        if (isLoggedIn().not() || ignoreRefresh) return
        // A new refresh cancels the job launched by the previous one.
        refreshJob?.cancel()
        refreshJob = scope.launch {
            val content = contentRepository.settingsStore.first()
            // A missing timestamp, or one Instant cannot build, falls back to DISTANT_PAST, so the
            // elapsed time is huge and the cache counts as expired.
            val lastTimestamp = content
                ?.fetchTimestamp
                ?.let { ts -> runCatching { Instant.fromEpochMilliseconds(ts) }.getOrNull() ?: Instant.DISTANT_PAST }
                ?: Instant.DISTANT_PAST
            val now = Clock.System.now()
            val timeSinceUpdate = now - lastTimestamp

            // Time remaining before background update
            val cacheExpiresAfter =
                if (timeSinceUpdate + 60.seconds >= CacheDefaults.maxAge) 0L else (CacheDefaults.maxAge - timeSinceUpdate).inWholeMilliseconds
            LogTag.log("UserContentManager", "forceUpdate: $forceUpdate cacheExpiresAfter: $cacheExpiresAfter")

            // A fresh cache ends an unforced refresh here; a forced one fetches whatever the
            // cache's age.
            if (cacheExpiresAfter > 0L && !forceUpdate) return@launch

            // Go fetch latest
            refreshAfterDelay(if (forceUpdate) 0L else clock())
        }
    }

    /**
     * Returns false with no change when logged out. The id is saved first, so collectors of
     * updates see it at once, and the earlier ids are restored if the call gives no value.
     */
    suspend fun follow(id: String): Boolean {
        LogTag.log("UserContentManager", "follow - isLoggedIn: ${isLoggedIn()}")
        if (isLoggedIn().not()) return false
        // first() reads the value stored now rather than waiting for a change.
        val original = contentRepository.settingsStore.first() ?: UserContentIds.EMPTY
        val update = original.following + id
        contentRepository.saveUserContentIds(original.copy(following = update))
        val deferred = useCase.fetchItem(id)
        return isSuccess(deferred).also { success ->
            if (!success) {
                contentRepository.saveUserContentIds(original)
            }
        }
    }

    /**
     * Works like follow but removes the id from saved; an id that is not in the set still triggers
     * a save of the unchanged ids and the remote call.
     */
    suspend fun removeFromSaved(id: String): Boolean {
        LogTag.log("UserContentManager", "removeFromSaved - isLoggedIn: ${isLoggedIn()}")
        if (isLoggedIn().not()) return false
        val original = contentRepository.settingsStore.first() ?: UserContentIds.EMPTY
        val update = original.saved.toMutableSet().apply { remove(id) }
        contentRepository.saveUserContentIds(original.copy(saved = update.toSet()))
        val deferred = useCase.fetchSummary(id)
        return isSuccess(deferred).also { success ->
            if (!success) {
                contentRepository.saveUserContentIds(original)
            }
        }
    }

    /**
     * Works like follow on saved; an id already present leaves the set unchanged.
     */
    suspend fun save(id: String): Boolean {
        LogTag.log("UserContentManager", "save - isLoggedIn: ${isLoggedIn()}")
        if (isLoggedIn().not()) return false
        val original = contentRepository.settingsStore.first() ?: UserContentIds.EMPTY
        val update = original.saved + id
        contentRepository.saveUserContentIds(original.copy(saved = update))
        val deferred = useCase.fetchByKey(id)
        return isSuccess(deferred).also { success ->
            if (!success) {
                contentRepository.saveUserContentIds(original)
            }
        }
    }

    /**
     * Works like removeFromSaved but on following, restoring the earlier ids when the call gives
     * no value.
     */
    suspend fun unfollow(id: String): Boolean {
        LogTag.log("UserContentManager", "unfollow - isLoggedIn: ${isLoggedIn()}")
        if (isLoggedIn().not()) return false
        val original = contentRepository.settingsStore.first() ?: UserContentIds.EMPTY
        val update = original.following.toMutableSet().apply { remove(id) }
        contentRepository.saveUserContentIds(original.copy(following = update.toSet()))
        val deferred = useCase.fetchDetails(id)
        return isSuccess(deferred).also { success ->
            if (!success) {
                contentRepository.saveUserContentIds(original)
            }
        }
    }
}
