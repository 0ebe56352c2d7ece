/*
 * Wraps an editions SDK for the facsimile feature: it sets the SDK up with a token provider and
 * feed callbacks, looks up editions, opens them, loads their covers, and lists or deletes
 * downloaded ones. Downloads run as unique WorkManager jobs with a shared tag, and two flows watch
 * those jobs through that tag. Every SDK call goes through one lateinit Editions instance, created
 * in the constructor or, if that threw, in initialize(). Most SDK calls run under a 60-second
 * timeout, and failures come back as null or a failed Result instead of being thrown.
 */
package facsimile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.facsimile2.EventTrackerHolder
import facsimile.download.DownloadInfo2
import facsimile.download.toDownloadInfos
import facsimile.download.trackChanges
import fi.selbenix.common.interfaces.Cancelable
import fi.selbenix.common.shared.TokenProvider
import fi.selbenix.editions.Edition
import fi.selbenix.editions.TalviZoProvider
import fi.selbenix.editions.Editions
import fi.selbenix.editions.FeedUpdater
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker
import fi.fenravo.ink.libs.facsimileprovider.workers.M1S_IMPL_EDITION_PDF_NAME
import fi.fenravo.ink.libs.facsimileprovider.workers.getFacsimileDirectory
import java.io.File
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import papers.PapersTokenProvider
import util.toUUIDOrNull

class FacsimileEditionsManager(
    private val application: Application,
    private val coroutineDispatcher: CoroutineDispatcher,
    coroutineScope: CoroutineScope,
    private val facsimileAnalyticsListener: EventTrackerHolder,
    private val papersTokenProvider: PapersTokenProvider
) : FacsimileDownloader {
    /**
     * Shared by every SDK call. Any member that reads it before initEditions has succeeded throws
     * UninitializedPropertyAccessException, and only initialize() checks for that.
     */
    private lateinit var editions: Editions

    private val coroutineScope: CoroutineScope = coroutineScope
    private val context: Context by lazy { application.applicationContext }
    /**
     * Lazy, so WorkManager is looked up only when a download or work flow is first used, not at
     * construction.
     */
    private val workManager by lazy { WorkManager.getInstance(context) }

    override suspend fun initialize() {
        if (!::editions.isInitialized) {
            initEditions()
        }
        AppLogger.logger.log("%s", "initialize editions")
        // A failure reported by the SDK comes back as a failed Result and is rethrown here. A
        // timeout makes initializeEditions throw FacsimileError instead.
        initializeEditions(editions).getOrThrow()
        AppLogger.logger.log("%s", "update editions feed")
        // The returned Result is discarded, so a feed the SDK fails to update does not stop
        // initialization. Only a timeout, which throws FacsimileError, does.
        updateFeed(editions)
        AppLogger.logger.log("%s", "cleanup cover files")
        // Any error while deleting the covers directory is only logged, so it cannot fail
        // initialize().
        try {
            val coverFilesDir: File =
                context.filesDir.resolve("facsimile_covers")
            coverFilesDir.deleteRecursively()
        } catch (e: Throwable) {
            AppLogger.logger.log(
                "%s",
                "failed to cleanup cover files. error ${e.message}"
            )
        }
        AppLogger.logger.log("%s", "initialize done")
    }

    // Create editions eagerly; initialize() creates them again if this fails
    init {
        try {
            initEditions()
        } catch (e: Throwable) {
            AppLogger.logger.error(
                e,
                "failed to create editions"
            )
        }
    }

    /**
     * Emits the set of WorkManager request ids for tagged download jobs that are not finished. The
     * scan only passes the latest list through. Dropping its empty seed means nothing is emitted
     * until WorkManager reports for the first time.
     */
    override fun getDownloadWorkInfoFlow(): Flow<Any> =
        workManager
            .getWorkInfosByTagFlow("DownloadRichieFacsimileWorker")
            .map { workInfos -> workInfos.filterNot { it.state.isFinished } }
            .scan(emptyList<WorkInfo>()) { _, activeWorkInfos -> activeWorkInfos }
            .drop(1)
            .map { activeWorkInfos -> activeWorkInfos.map { it.id } }
            .map { ids -> ids.toSet() }

    /**
     * trackChanges folds each WorkManager snapshot into a map keyed by work id. Only entries whose
     * Boolean flag is true are turned into DownloadInfo2. drop(1) removes the empty seed map that
     * scan emits first.
     */
    override fun getDownloadInfoFlow(): Flow<List<DownloadInfo2>> =
        workManager.getWorkInfosByTagFlow("DownloadRichieFacsimileWorker")
            .scan(emptyMap<UUID, Pair<Boolean, WorkInfo>>(), trackChanges { it.id })
            .drop(1)
            .map { works -> works.values.filter { it.first }.map { it.second }.toDownloadInfos() }

    /**
     * Downloaded entries whose edition cannot be resolved are dropped from the result rather than
     * failing the whole list. publishedEpochMillis holds the edition date in epoch milliseconds.
     */
    override suspend fun getDownloadedEditions(): List<OfflineFacsimile> =
        editions.getDownloadedEditionsProvider()
            .downloadedEditions()
            .flatMap {
                // Each downloaded id goes through getEdition. An id whose lookup times out can
                // cost a feed update and a second lookup before it is dropped.
                listOfNotNull(getEdition(it.getId()))
                    .map { edition -> edition to it.getDownloadedDate() }
            }
            .map { (edition, downloadDate) ->
                OfflineFacsimile(
                    uuid = edition.getId().toString(),
                    title = edition.getTitle(),
                    publishedEpochMillis = edition.getDate().time,
                    downloadTimeEpochMillis = downloadDate.time,
                    coverWidth = edition.getCoverSize().width,
                    coverHeight = edition.getCoverSize().height,
                    productName = edition.getProductName()
                )
            }

    /**
     * Returns null when the id is not a valid UUID or the edition cannot be resolved.
     */
    override suspend fun getEditionInfo(editionId: String): FacsimileInfo? {
        return editionId.toUUIDOrNull()?.let { editionUUID ->
            getEdition(editionUUID)
        }?.run {
            FacsimileInfo(
                title = this.getTitle(),
                productName = this.getProductName(),
                productTag = this.getProductTag(),
                isFree = this.isFree()
            )
        }
    }

    override suspend fun deleteAllDownloads(): Result<Unit> {
        // The outer runCatching holds any throw that escapes withTimeout. The inner one holds a
        // failure from the deletes, and the loop stops at the first edition that fails. All
        // deletes share one 60-second window.
        val result = runCatching {
            withTimeout(timeOut.toDuration(DurationUnit.SECONDS)) {
                runCatching<Unit> {
                    val editionsProvider = editions.getDownloadedEditionsProvider()
                    for (edition in editionsProvider.downloadedEditions()) {
                        editionsProvider.deleteEdition(edition.getId())
                    }
                }
            }
        }
        result.exceptionOrNull()?.let { e ->
            if (e is TimeoutCancellationException) {
                AppLogger.logger.warn(e, "Facsimiles: delete all downloads timeout")
            }
        }
        // A successful outer result yields the inner Result unchanged. Any outer failure, timeout
        // or not, is reported as a timeout failure.
        return result.getOrNull() ?: Result.failure(Throwable("Timeout deleting Facsimile"))
    }

    override suspend fun deleteDownload(uuidString: String): Result<Unit> {
        // An id that is not a UUID fails at once with code 0, without touching the SDK.
        val editionUUID = uuidString.toUUIDOrNull()
            ?: return Result.failure(FacsimileException(uuidString, 0))
        val result = runCatching {
            withTimeout(timeOut.toDuration(DurationUnit.SECONDS)) {
                runCatching<Unit> {
                    editions.getDownloadedEditionsProvider()
                        .deleteEdition(editionUUID)
                }
            }
        }
        result.exceptionOrNull()?.let { e ->
            if (e is TimeoutCancellationException) {
                AppLogger.logger.warn(e, "Facsimiles: delete download timeout")
            }
        }
        return result.getOrNull() ?: Result.failure(Throwable("Timeout deleting Facsimile"))
    }

    override suspend fun openEdition2(
        activity: Activity,
        editionId: String,
        callback: (Any?) -> Unit,
    ) {
        // The returns inside the inline let leave openEdition2 itself. In those cases the callback
        // gets exactly one FacsimileError and the presenter is never called.
        editionId.toUUIDOrNull().let { editionUUID ->
            if (editionUUID == null) {
                callback(
                    FacsimileError(
                        message = "Edition $editionId couldn't be opened. UUID is invalid"
                    )
                )
                return
            }
            val edition = getEdition(editionUUID)
            if (edition == null) {
                callback(
                    FacsimileError(
                        message = "Edition $editionId couldn't be opened. edition null"
                    )
                )
                return
            }
            // The caller's callback is wrapped together with the edition id and code 0 before it
            // goes to the presenter.
            editions.getEditionPresenter().openEdition(edition, activity, FacsimileCallback(callback, editionId, 0))
        }
    }

    override fun downloadFacsimile(uuid: String) {
        // Ids that are already downloaded are skipped, and ids that are not UUIDs are silently
        // ignored.
        if (isDownloaded(uuid)) return
        // Each job is unique by edition UUID with KEEP, so asking again while a job for that
        // edition is queued or running adds nothing. The shared tag is what the two work flows
        // watch. The input key is how the worker receives the edition id.
        uuid.toUUIDOrNull()
            ?.let { editionUUID ->
                workManager.enqueueUniqueWork(
                    editionUUID.toString(),
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequestBuilder<DownloadRichieFacsimileWorker>()
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setInputData(
                            workDataOf(
                                "facsimile_uuid" to editionUUID.toString()
                            )
                        )
                        .addTag("DownloadRichieFacsimileWorker")
                        .addTag("TAG_PREFIX_FID->$editionUUID")
                        .build()
                )
            }
    }

    /**
     * UUID.toString gives lowercase canonical form, and isDownloaded compares strings exactly. An
     * uppercase id string therefore never counts as downloaded.
     */
    override fun getDownloadedEditionIds() =
        editions.getDownloadedEditionsProvider()
            .downloadedEditions().map { it.getId().toString() }

    /**
     * Expects a WorkManager request id, such as those emitted by getDownloadWorkInfoFlow, not an
     * edition UUID.
     */
    override fun deleteDownloadWork(uuid: UUID) {
        workManager.cancelWorkById(uuid)
    }

    override fun isDownloaded(uuid: String) =
        getDownloadedEditionIds().contains(uuid)

    /**
     * size is width to height. The result is null for an invalid id, an unresolved edition, no
     * cover provider, or a failed or timed-out load, and only timeouts are logged.
     */
    suspend fun getCoverBitmap(
        editionId: String,
        size: Pair<Int, Int>
    ) = editionId.toUUIDOrNull()?.let { editionUUID ->
        getEdition(editionUUID)?.let { edition ->
            getCoverProvider()?.let { coverProvider ->
                runCatching {
                    withTimeout(timeOut.toDuration(DurationUnit.SECONDS)) {
                        edition.getCoverBitmap(
                            size.first,
                            size.second,
                            coverProvider
                        )
                    }
                }.onFailure { e ->
                    if (e is TimeoutCancellationException) {
                        AppLogger.logger.warn(e, "Facsimiles: getCoverBitmap timeout")
                    }
                }.getOrNull()
            }
        }
    }

    /**
     * Same chain as getCoverBitmap, but the loader picks the size. Each step that yields null ends
     * the chain with null.
     */
    override suspend fun getCoverBitmapOrNull(editionId: String): Bitmap? =
        editionId.toUUIDOrNull()?.let { editionUUID ->
            getEdition(editionUUID)?.let { edition ->
                getCoverProvider()?.let { coverProvider ->
                    runCatching {
                        withTimeout(timeOut.toDuration(DurationUnit.SECONDS)) {
                            edition.getCoverBitmap(coverProvider)
                        }
                    }.onFailure { e ->
                        if (e is TimeoutCancellationException) {
                            AppLogger.logger.warn(e, "Facsimiles: getCoverBitmap timeout")
                        }
                    }.getOrNull()
                }
            }
        }

    /**
     * An SDK error while getting the provider is logged and turns into null, so cover loading
     * gives up without throwing.
     */
    fun getCoverProvider(): TalviZoProvider? =
        try {
            editions.getTalviZoProvider()
        } catch (e: Throwable) {
            AppLogger.logger.error(e, "getCoverProvider")
            null
        }

    /**
     * The feed is updated and the lookup retried only when the first lookup timed out or threw
     * outside runCatching. A lookup that returns a Result, even a failed one or one holding null,
     * is answered at once. In the worst case three 60-second timeouts apply, up to 180 seconds.
     * updateFeed can throw FacsimileError, which leaves this method by exception.
     */
    suspend fun getEdition(uuid: UUID): Edition? {
        getEditionWithTimeout(uuid)?.let { return it.getOrNull() }

        updateFeed(editions)

        return getEditionWithTimeout(uuid)?.getOrNull()
    }

    /**
     * Returns a Result when the lookup finished and null when it timed out or something escaped
     * runCatching. getEdition relies on that difference to decide whether to retry.
     */
    private suspend fun getEditionWithTimeout(uuid: UUID): Result<Edition?>? =
        try {
            withTimeout(
                timeOut.toDuration(DurationUnit.SECONDS)
            ) {
                runCatching { editions.getEdition(uuid) }
            }
        } catch (e: TimeoutCancellationException) {
            AppLogger.logger.warn(
                e,
                "Facsimiles: getEdition timeout"
            )
            null
        } catch (e: Throwable) {
            null
        }

    /** Downloads the edition's files through editions, emitting the progress (0..1). */
    override fun open(uuid: String): Flow<Float> = channelFlow {
        // Throwing here fails the collector's flow. Otherwise progress values are sent as the SDK
        // reports them, and the flow completes when editions.download returns.
        val editionUUID = uuid.toUUIDOrNull() ?: throw FacsimileException(uuid, 0)
        editions.download(editionUUID) { send(it) }
    }

    /**
     * Both must hold: the SDK lists the edition as downloaded, and the PDF file exists in that
     * edition's facsimile directory.
     */
    override suspend fun areEditionFilesDownloaded(uuid: String): Boolean =
        isDownloaded(uuid) && context.getFacsimileDirectory(uuid).resolve(M1S_IMPL_EDITION_PDF_NAME).isFile

    /**
     * Both loaders are handed this manager along with the edition and the cover provider.
     */
    private suspend fun Edition.getCoverBitmap(width: Int, height: Int, coverProvider: TalviZoProvider) =
        CoverBitmapWithSizeLoader(this, width to height, coverProvider, this@FacsimileEditionsManager).load()

    private suspend fun Edition.getCoverBitmap(coverProvider: TalviZoProvider) =
        CoverBitmapLoader(this, coverProvider, this@FacsimileEditionsManager).load()

    /** Cancels a cover request whose coroutine was cancelled. */
    fun cancelListener(cancelable: Cancelable) = cancelable.cancel()

    // region Private

    private fun initEditions() {
        // Adapts the SDK's token request to the papers token provider.
        val tokenProvider = object : TokenProvider {
            override suspend fun request(
                reason: TokenProvider.RequestReason,
                callback: (String?) -> Unit
            ) {
                handlePapersTokenRequest(reason, callback)
            }
        }

        val feedUpdater = object : FeedUpdater {
            // Runs on the injected scope, so the SDK callback returns immediately.
            // initializeEditions' Result is ignored, so the feed update runs even after an SDK
            // initialization failure, and thrown errors are only logged.
            override fun onExpiredToken(editions: Editions) {
                coroutineScope.launch {
                    try {
                        initializeEditions(editions)
                        updateFeed(editions)
                    } catch (t: Throwable) {
                        AppLogger.logger.error(
                            t,
                            "Facsimiles: FeedUpdater.onExpiredToken"
                        )
                    }
                }
            }

            override fun onDownloadManagerReady(editions: Editions) {
                coroutineScope.launch {
                    try {
                        updateFeed(editions)
                    } catch (t: Throwable) {
                        AppLogger.logger.error(
                            t,
                            "Facsimiles: FeedUpdater.onDownloadManagerReady"
                        )
                    }
                }
            }
        }

        // Every case-sensitive ".ink" is removed. For example "x.y.ink" becomes "x.y", and so
        // would "x.ink.y".
        val appId =
            application.packageName.replace(oldValue = ".ink", newValue = "", ignoreCase = false)
        AppLogger.logger.log("%s", "initializing editions with appId: $appId")
        editions = Editions(
            appId,
            tokenProvider,
            feedUpdater,
            application,
        )
        AppLogger.logger.log("%s", "editions created")
    }

    private suspend fun handlePapersTokenRequest(
        reason: TokenProvider.RequestReason,
        callback: (String?) -> Unit
    ) {
        // The when covers all three reasons. Only NoToken and NoEntitlements carry a content id,
        // and both values are used only for logging.
        val (reasonString, docIdString) = when (reason) {
            is TokenProvider.RequestReason.NoToken -> "NoToken" to reason.contentId?.toString()
            TokenProvider.RequestReason.NoAccess -> "NoAccess" to null
            is TokenProvider.RequestReason.NoEntitlements ->
                "NoEntitlements" to reason.contentId?.toString()
        }
        AppLogger.logger.log(
            "%s",
            "handleTokenRequest with reason: $reasonString, uuid: $docIdString"
        )
        // The token is fetched the same way for every reason. Exactly one of onSuccess or
        // onFailure runs, so the callback is called once, with the token or with null.
        papersTokenProvider.getToken()
            .onSuccess { token ->
                AppLogger.logger.log("%s", "Received papers token")
                callback(token)
            }
            .onFailure { e ->
                AppLogger.logger.log("%s", "Error getting papers token: $e")
                callback(null)
            }
    }

    /** Asks for the papers token for the SDK; [completion] tells whether one came. */
    suspend fun requestToken(reason: TokenProvider.RequestReason, completion: (success: Boolean) -> Unit) =
        handlePapersTokenRequest(reason) { completion(it != null) }

    /**
     * A failure reported by editions.update comes back as a failed Result. A timeout, or any throw
     * escaping withTimeout, becomes a FacsimileError with no details.
     */
    private suspend fun updateFeed(editions: Editions): Result<Unit> {
        val result: Result<Unit>? = try {
            withTimeout(
                timeOut.toDuration(DurationUnit.SECONDS)
            ) {
                runCatching { editions.update() }
            }
        } catch (e: TimeoutCancellationException) {
            AppLogger.logger.warn(
                e,
                "Facsimiles: updateFeed timeout"
            )
            null
        } catch (e: Throwable) {
            null
        }
        return result ?: throw FacsimileError()
    }

    /**
     * Same contract as updateFeed, but for editions.initialize: a failure reported by the SDK is a
     * failed Result, and a timeout throws.
     */
    private suspend fun initializeEditions(editions: Editions): Result<Unit> {
        val result: Result<Unit>? = try {
            withTimeout(
                timeOut.toDuration(DurationUnit.SECONDS)
            ) {
                runCatching { editions.initialize() }
            }
        } catch (e: TimeoutCancellationException) {
            AppLogger.logger.warn(
                e,
                "Facsimiles: initialize timeout"
            )
            null
        } catch (e: Throwable) {
            null
        }
        return result ?: throw FacsimileError()
    }

    companion object {
        /**
         * Seconds, converted with toDuration(SECONDS). Each guarded SDK call gets the full 60
         * seconds on its own.
         */
        private const val timeOut = 60
    }

    // endregion Private
}
