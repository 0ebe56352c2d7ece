/*
 * Keeps a local organization catalog database current by downloading either a whole SQLite file or
 * a text diff. update checks the stored metadata: with none it fetches the full catalog from url,
 * otherwise it asks for a diff keyed by the stored hash and generation. Each response is routed by
 * its Content-Type to applying the diff, overwriting the database file, or doing nothing.
 */
package fi.selbenix.editions.internal.provider

import fi.selbenix.common.CoroutineContexts
import fi.selbenix.common.Helpers
import fi.selbenix.common.Log
import fi.selbenix.common.coroutines.UrlAsyncFactory
import fi.selbenix.common.rx.URLDownloadMemoryResponse
import fi.selbenix.common.utils.RichieErrorReporting
import java.io.File
import kotlinx.coroutines.withContext

internal class OrganizationDatabaseUpdater(
    val url: String,
    val requestFactory: UrlAsyncFactory,
    val organizationCatalogDatabase: OrganizationCatalogDatabase,
) {
    suspend fun update() {
        val metadata = organizationCatalogDatabase.metadata()
        // Missing metadata means no catalog to diff against, so only a full download can help.
        if (metadata == null) {
            startFullCatalogUpdate()
        } else {
            startDiffCatalogUpdate(metadata.issuesHash, metadata.generation)
        }
    }

    private suspend fun processDBResponse(response: URLDownloadMemoryResponse) {
        when (responseType(response)) {
            ResponseType.DIFF -> processDiffDBResponse(response.bytes)
            ResponseType.SQLITE3 -> processFullDBResponse(response.bytes)
            // Unrecognised responses are dropped with no write, log or fallback.
            ResponseType.UNKNOWN -> {
            }
        }
    }

    private suspend fun processDiffDBResponse(bytes: ByteArray) {
        withContext(fsWriteContext) {
            val diff = String(bytes)
            // A diff that cannot be applied triggers a full download, which switches to the
            // network context itself.
            if (!organizationCatalogDatabase.applyDiff(diff)) {
                startFullCatalogUpdate()
            }
        }
    }

    private suspend fun processFullDBResponse(bytes: ByteArray) {
        withContext(fsWriteContext) {
            // Writes the bytes over the file at the database path; a failed save is only logged.
            if (!Helpers.saveBytesToDisk(File(organizationCatalogDatabase.path), bytes)) {
                Log.error("Error saving catalog DB")
            }
        }
    }

    private fun responseType(response: URLDownloadMemoryResponse): ResponseType {
        val contentType = response.responseHeader("Content-Type")
        // Matching is exact, so a header with extra parameters such as a charset becomes UNKNOWN.
        return when {
            contentType == "application/x-richie-sqlite-diff" -> ResponseType.DIFF
            contentType == "application/vnd.sqlite3" -> ResponseType.SQLITE3
            else -> ResponseType.UNKNOWN
        }
    }

    private suspend fun startDiffCatalogUpdate(hash: String, generation: String) {
        withContext(CoroutineContexts.network) {
            // For example, url "base/", hash "h1" and generation "3" give
            // "base/diff/h1?generation=3".
            val diffUrl = "${url.removeSuffix("/")}/diff/$hash?generation=$generation"
            RichieErrorReporting.addBreadcrumb("Diff URL: $diffUrl")
            try {
                val response = requestFactory.makeMemory(diffUrl)
                processDBResponse(response)
            } catch (ex: Exception) {
                Log.warn("Error getting diff for organization catalog: ${organizationCatalogDatabase.organization} - ${ex.localizedMessage}")
            }
        }
    }

    private suspend fun startFullCatalogUpdate() {
        withContext(CoroutineContexts.network) {
            RichieErrorReporting.addBreadcrumb("Full catalog URL: $url")
            try {
                val response = requestFactory.makeMemory(url)
                processDBResponse(response)
            } catch (ex: Exception) {
                Log.warn("Error updating organization catalog: ${organizationCatalogDatabase.organization} - ${ex.localizedMessage}")
            }
        }
    }

    enum class ResponseType {
        DIFF,
        SQLITE3,
        UNKNOWN,
    }

}
