/*
 * Holds the parsed result of an entitlement response: the archive and metadata URLs, their
 * versions, the variant, and the decryption key and IV strings.
 */
package fi.selbenix.editions.internal.entitlements

import java.net.URL

internal data class DownloadInfo(
    val archiveUrl: URL,
    val metadataUrl: URL,
    val variantName: String?,
    val metadataVersion: Int,
    val archiveVersion: Int,
    val iv: String?,
    val decryptKey: String,
    val dataIv: String?
)
