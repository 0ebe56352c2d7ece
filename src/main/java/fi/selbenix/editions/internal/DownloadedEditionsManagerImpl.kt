/*
 * Deletes downloaded editions. Each deletion removes the issue through the issue downloader, then
 * suspends until its download directory is cleaned with an ad manager, resuming through the
 * main-thread executor. The public methods launch coroutines in Scopes.main. Bulk deletion first
 * deletes all issues, then walks the provider's editions one by one, reports each, clears the
 * issue cache and calls completion.
 */
package fi.selbenix.editions.internal

import android.content.Context
import fi.selbenix.ads.AdManager
import fi.selbenix.common.IOUtils
import fi.selbenix.common.Scopes
import fi.selbenix.common.coroutines.launchWithOuterScope
import fi.selbenix.common.promise.ProviderSingleWrapper
import fi.selbenix.editions.DownloadedEditionsManager
import fi.selbenix.editions.DownloadedEditionsProvider
import fi.selbenix.editions.internal.service.IssueDownloader
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class DownloadedEditionsManagerImpl(
    private val context: Context,
    private val downloadedEditionsProvider: DownloadedEditionsProvider,
    private val mainThreadExecutor: Executor,
    private val adManagerProvider: ProviderSingleWrapper<AdManager?>,
    private val issueDownloaderProvider: ProviderSingleWrapper<IssueDownloader?>
) : DownloadedEditionsManager {

    /**
     * Re-read from the provider on every access, so two reads may return different instances or
     * null.
     */
    private val issueDownloader: IssueDownloader? get() = issueDownloaderProvider.get()

    // Does not switch to or launch anything internally.
    private suspend fun deleteEditionInCurrentContext(editionId: UUID, adManager: AdManager? = null) {
        // Resumes at once when either the downloader or the ad manager is null, leaving the
        // directory as is; otherwise waits for the cleanup callback.
        suspendCoroutine { continuation ->
            val downloader = issueDownloader
            // Runs before the null checks, so the issue is deleted even when directory cleanup is
            // skipped.
            downloader?.deleteIssue(editionId)
            val manager = adManager ?: adManagerProvider.get()
            if (manager == null || downloader == null) {
                continuation.resume(Unit)
            } else {
                downloader.cleanIssueDownloadDir(context, editionId.toString(), manager, object : IOUtils.DeleteCompletion {
                    override fun onDeletionCompleted() {
                        // Resumption is posted to the main-thread executor rather than done on the
                        // callback's own thread.
                        mainThreadExecutor.execute { continuation.resume(Unit) }
                    }
                })
            }
        }
    }

    override fun deleteAllDownloadedEditions(onDeletedEdition: (UUID) -> Unit, completion: () -> Unit) {
        Scopes.main.launchWithOuterScope {
            issueDownloader?.deleteAllIssues(false)
            // Without an ad manager there is no per-edition deletion, no onDeletedEdition call and
            // no cache cleaning, but completion still runs.
            val adManager = adManagerProvider.get() ?: run {
                completion()
                return@launchWithOuterScope
            }
            for (edition in downloadedEditionsProvider.downloadedEditions()) {
                // Awaited one at a time, so onDeletedEdition fires only after that edition's
                // directory cleanup has finished.
                deleteEditionInCurrentContext(edition.id, adManager)
                onDeletedEdition(edition.id)
            }
            issueDownloader?.cleanIssueCacheDir(context)
            completion()
        }
    }

    override fun deleteEdition(editionId: UUID, completion: () -> Unit) {
        Scopes.main.launch {
            deleteEditionInCurrentContext(editionId)
            completion()
        }
    }

    override suspend fun deleteEditionAsync(editionId: UUID) {
        Scopes.main.launch { deleteEditionInCurrentContext(editionId) }
    }
}
