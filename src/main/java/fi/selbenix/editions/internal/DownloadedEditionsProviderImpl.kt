/*
 * Lists downloaded editions from the on-disk edition map, keeping only entries ready to be
 * prepared for presentation.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.Assertions
import fi.selbenix.editions.DownloadedEdition
import fi.selbenix.editions.DownloadedEditionsProvider
import fi.selbenix.editions.internal.io.OnDiskEditionsProvider
import java.util.Date

internal class DownloadedEditionsProviderImpl(
    private val onDiskEditionsProvider: OnDiskEditionsProvider
) : DownloadedEditionsProvider {

    override fun downloadedEditions(): List<DownloadedEdition> {
        // An entry with no download date gets the current time, so its date can differ between
        // calls.
        Assertions.assertMainThread()
        return onDiskEditionsProvider.onDiskEditions.values.filter { onDiskData ->
            onDiskData.isReadyToBePreparedForPresentation
        }.map { onDiskData ->
            DownloadedEdition(onDiskData.editionId, onDiskData.downloadDate ?: Date())
        }
    }
}
