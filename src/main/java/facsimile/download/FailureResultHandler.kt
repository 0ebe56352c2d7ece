/*
 * Turns a download failure into worker input data carrying an error message key and stores it in
 * the shared reference for the caller.
 */
package facsimile.download

import fi.selbenix.editions.DownloadInfoException
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker
import kotlin.jvm.internal.Ref

internal fun failureResult(
    worker: DownloadRichieFacsimileWorker, resultRef: Ref.ObjectRef<Any?>, error: Throwable,
) {
    val message = when (error) {
        // The three entitlement errors share one key, and any error not listed here falls back to
        // the unknown-error key.
        DownloadInfoException.NoEntitlements, DownloadInfoException.EntitlementsExpired, DownloadInfoException.InvalidEntitlements -> "facsimile_download_no_entitlements"
        DownloadInfoException.NoToken -> "facsimile_download_no_token"
        else -> "facsimile_download_unknown_error"

    }
    val extras = emptyArray<Pair<String, Any?>>()
    resultRef.element = worker.buildInputData("error_message" to message, *extras)
}
