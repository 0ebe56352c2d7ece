package app.facsimile2

import ads.compose.ContentViewModel
import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.lifecycle.viewModelScope
import app.activity.lifecycle.LoggingExceptionHandler
import app.article4.Reducer
import app.connectivity.NetworkChecker
import app.connectivity.PermissionChecker
import app.find.Router
import app.serial.MetadataHolder
import app.storage.AppPreferences
import app.sync.RepositoryLoader
import facsimile.FacsimileDownloadCall
import facsimile.FacsimileRepository
import facsimile.download.DownloadInfo2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import logging.AppLogger
import session2.AccountConfig

/**
 * The e-paper screens' base ("BasePapersViewModel" in the logs): it initializes the e-paper
 * provider, follows the papers' downloads, downloads a paper the user may read (a free one, or one
 * of a product the user's facsimile permissions name; any other goes to the paywall) and opens a
 * downloaded one in the reader.
 */
abstract class FacsimileViewModel2(
    connectionStatusProvider: NetworkChecker,
    userProfileProvider: AccountConfig,
    eventTracker: Reducer,
    router: Router,
    downloadCall: FacsimileDownloadCall?,
    val papersTokenUseCase: RepositoryLoader,
    appPreferences: AppPreferences,
    val permissionManager: PermissionChecker,
) : ContentViewModel(appPreferences, connectionStatusProvider, null, userProfileProvider, router, eventTracker) {

    val downloadUseCase: FacsimileRepository = downloadCall!!

    /** The paper to open once its download completes. */
    var pendingUuid: String? = null

    /** The reader was opened from this screen; the next resume refreshes it. */
    var isOpening = false

    /** The next resume tracks no screen view (the first, right after initialization). */
    var skipNextScreenView = false

    /** The shown list's metadata, sent with the screen views. */
    var analyticsMetadata: MetadataHolder? = null
    var cdpMetadata: MetadataHolder? = null

    /** The provider is initialized. */
    abstract suspend fun fetchPapersToken()

    /** The provider failed to initialize. */
    abstract fun handleError(e: Throwable)

    /** The downloads' states changed. */
    abstract suspend fun handleFacsimiles(facsimiles: List<DownloadInfo2>)

    /** The user may not read the paper: its paywall is shown. */
    abstract fun showFacsimile(paperUuid: String)

    /**
     * Starts observing the services and the downloads, then initializes the provider
     * (FacsimileCleanupCoroutine).
     */
    fun initialize() {
        skipNextScreenView = true
        observeContent()
        viewModelScope.launch(CoroutineErrorHandler(this)) {
            downloadUseCase.editionUpdates().collect { handleFacsimiles(it) }
        }
        viewModelScope.launch { FacsimileCleanupCoroutine(this@FacsimileViewModel2).run() }
    }

    /**
     * A downloaded paper opens at once (with an activity); else it downloads when it is free or the
     * user's facsimile permissions name its product, and with [openOnDownload] opens when done.
     */
    fun downloadFacsimile(uuid: String, activity: Activity? = null, openOnDownload: Boolean = true) {
        viewModelScope.launch(CoroutineErrorHandler(this)) {
            if (downloadUseCase.isDownloaded(uuid)) {
                activity?.let { openFacsimile(it, uuid) }
                return@launch
            }
            val facsimile = downloadUseCase.facsimileDao.getEditionInfo(uuid)
            val permissions = userProfileProvider?.userProfile?.facsimilePermissions.orEmpty()
            if (facsimile?.isFree == true || facsimile?.productTag in permissions) {
                AppLogger.log("%s", "Download facsimile $uuid")
                if (openOnDownload) pendingUuid = uuid
                downloadUseCase.downloadEdition(uuid)
            } else {
                AppLogger.log("%s", "Missing entitlement for $uuid")
                showFacsimile(uuid)
            }
        }
    }

    /**
     * Downloads a paper as [downloadFacsimile] does; but when [askNotifications] and the paper still has to
     * download while its progress can't be notified (no notification permission, API 33 on),
     * [onRequestNotificationPermission] runs instead (the download rationale, whose answer goes on with it).
     */
    fun prepareFacsimile(uuid: String, askNotifications: Boolean, activity: Activity?, onRequestNotificationPermission: () -> Unit) {
        if (askNotifications && !downloadUseCase.isDownloaded(uuid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !permissionManager.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
            onRequestNotificationPermission()
        } else {
            downloadFacsimile(uuid, activity)
        }
    }

    /** Downloads the paper waiting to be opened ([pendingUuid]), if there is one. */
    fun launchDownloadJob() {
        pendingUuid?.let { downloadFacsimile(it) }
    }

    /** Opens the downloaded paper in the reader (no longer waiting to be opened); opening deletes the expired downloads. */
    open fun openFacsimile(activity: Activity, uuid: String) {
        isOpening = true
        if (pendingUuid == uuid) pendingUuid = null
        viewModelScope.launch(CoroutineErrorHandler(this)) {
            downloadUseCase.openEdition(activity, uuid) { e ->
                isOpening = false
                AppLogger.e(e) { "Failed to open facsimile $uuid" }
            }
            downloadUseCase.onEditionOpened(uuid)
        }
    }
}

/** The e-paper view models' coroutine exception handler: an uncaught failure is logged. */
@Suppress("UNUSED_PARAMETER")
fun CoroutineErrorHandler(viewModel: FacsimileViewModel2): CoroutineExceptionHandler =
    LoggingExceptionHandler(CoroutineExceptionHandler, 3)
