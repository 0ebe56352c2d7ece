/*
 * Measures how many bytes downloaded editions take in the issues cache directory, which
 * DataStorage resolves from the context and storage option. Each public request hands its work to
 * the background executor. The task walks the directory there and posts the byte count to the
 * caller's callback through the main-thread executor. A missing cache directory, or an edition
 * with no matching folder, is reported as 0 rather than as an error.
 */
package fi.selbenix.editions.internal

import android.content.Context
import fi.selbenix.common.Helpers
import fi.selbenix.common.StorageOption
import fi.selbenix.editions.EditionsDiskUsageProvider
import fi.selbenix.editions.internal.util.DataStorage
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor

public class EditionsDiskUsageProviderImpl(
    private val context: Context,
    private val storageLocation: StorageOption,
    private val mainThreadExecutor: Executor,
    private val backgroundExecutor: Executor,
) : EditionsDiskUsageProvider {

    override fun diskUsageByDownloadedEdition(
        editionId: UUID,
        callback: (Long) -> Unit,
    ) {
        // The call returns at once, and the size arrives later through the callback.
        backgroundExecutor.execute { runDiskUsageByEditionTask(editionId, callback) }
    }

    override fun totalDiskUsageByDownloadedEditionsInBytes(callback: (Long) -> Unit) {
        // run heavy lifting on background executor - then call back on main thread executor
        backgroundExecutor.execute { runTotalDiskUsageTask(callback) }
    }

    private fun runDiskUsageByEditionTask(
        editionId: UUID,
        callback: (Long) -> Unit,
    ) {
        val cacheDir = DataStorage.issuesCacheDir(context, storageLocation)
        if (cacheDir == null) {
            // deliver the result on the main thread executor
            mainThreadExecutor.execute { invokeMissingCacheDirCallback(callback) }
            return
        }

        // Matching is a substring test on each subdirectory's absolute path. The first
        // subdirectory whose path contains the UUID's string form is used, so listing order
        // decides between several matches.
        val editionPath = onDiskEditionPaths(cacheDir).firstOrNull {
            it.contains(editionId.toString())
        }

        if (editionPath == null) {
            // no download for the given edition on disk
            mainThreadExecutor.execute { invokeEditionNotFoundCallback(callback) }
            return
        }

        val size = Helpers.getFolderSize(File(editionPath))

        // deliver the result on the main thread executor
        mainThreadExecutor.execute { invokeDiskUsageCallback(callback, size) }
    }

    private fun runTotalDiskUsageTask(callback: (Long) -> Unit) {
        val cacheDir = DataStorage.issuesCacheDir(context, storageLocation)
        if (cacheDir == null) {
            mainThreadExecutor.execute { invokeMissingCacheDirTotalCallback(callback) }
            return
        }

        // Unlike the per-edition task, this sizes the cache directory itself rather than the
        // subdirectories that onDiskEditionPaths would list.
        val size = Helpers.getFolderSize(cacheDir)
        mainThreadExecutor.execute { invokeTotalDiskUsageCallback(callback, size) }
    }

    /**
     * Returns the absolute paths of the immediate subdirectories only. A null directory, a
     * directory that does not exist, or a null result from listFiles all yield an empty list.
     */
    private fun onDiskEditionPaths(issuesDir: File?): List<String> {
        if (issuesDir?.exists() == false) {
            return emptyList()
        }

        return issuesDir
            ?.listFiles()
            ?.filter { file -> file.isDirectory }
            ?.map { file -> file.absolutePath }
            ?: emptyList()
    }

    private fun invokeDiskUsageCallback(callback: (Long) -> Unit, size: Long) {
        callback(size)
    }

    private fun invokeTotalDiskUsageCallback(callback: (Long) -> Unit, size: Long) {
        callback(size)
    }

    private fun invokeMissingCacheDirCallback(callback: (Long) -> Unit) {
        callback(0)
    }

    /**
     * A result of 0 here cannot be told apart from an edition folder that exists but is empty.
     */
    private fun invokeEditionNotFoundCallback(callback: (Long) -> Unit) {
        callback(0)
    }

    private fun invokeMissingCacheDirTotalCallback(callback: (Long) -> Unit) {
        callback(0)
    }
}
