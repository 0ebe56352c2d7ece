/*
 * Turns a JSON entitlement response into a DownloadInfo, or into one of two failure outcomes.
 * Malformed JSON or an unparsable URL is logged and reported as ParsingFailed. Well-formed JSON
 * that lacks required fields or valid versions is reported as InvalidEntitlement.
 */
package fi.selbenix.editions.internal.entitlements

import fi.selbenix.common.Log
import fi.selbenix.common.extensions.optStringOrNull

import java.net.URL

import org.json.JSONObject

internal object DownloadInfoParser {
    sealed class Result {
        data class Ok(val downloadInfo: DownloadInfo) : Result()
        object ParsingFailed : Result()
        object InvalidEntitlement : Result()
    }

    fun parse(json: String): Result {
        return try {
            val jsonObject = JSONObject(json)
            val archiveUrl = jsonObject.optStringOrNull("archive_url")
            val metadataUrl = jsonObject.optStringOrNull("metadata_url")
            val variantName = jsonObject.optStringOrNull("variant_name")
            // optInt yields 0 when the key is absent or not numeric, so a missing version fails
            // the >= 1 check below.
            val metadataVersion = jsonObject.optInt("metadata_version")
            val archiveVersion = jsonObject.optInt("package_version")
            val archiveIv = jsonObject.optStringOrNull("iv")
            val archiveDecryptKey = jsonObject.optStringOrNull("key")
            val archiveSourceIv = jsonObject.optStringOrNull("source_iv")

            // At least one of iv and source_iv must be present; for example, a response with only
            // source_iv passes, and iv is then left null.
            if (archiveUrl != null &&
                metadataUrl != null &&
                (archiveIv != null || archiveSourceIv != null) &&
                archiveDecryptKey != null &&
                metadataVersion >= 1 &&
                archiveVersion >= 1
            ) {
                // Building a URL throws for a malformed address, and that lands in the catch below
                // as ParsingFailed rather than InvalidEntitlement.
                Result.Ok(
                    DownloadInfo(
                        archiveUrl = URL(archiveUrl),
                        metadataUrl = URL(metadataUrl),
                        variantName = variantName,
                        metadataVersion = metadataVersion,
                        archiveVersion = archiveVersion,
                        iv = archiveIv,
                        decryptKey = archiveDecryptKey,
                        dataIv = archiveSourceIv
                    )
                )
            } else {
                Result.InvalidEntitlement
            }
        } catch (exception: Exception) {
            Log.error(exception)
            Result.ParsingFailed
        }
    }
}
