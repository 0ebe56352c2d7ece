/*
 * Keeps editions stored on disk in step with the editions database. Whenever the set of editions
 * on disk changes, it records each on-disk id with its database entry at that moment. Whenever the
 * database signals an update, it compares those recorded entries with fresh ones. It then deletes
 * editions that have left the database and deletes and downloads again editions whose versions
 * differ.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.Log
import fi.selbenix.common.Scopes
import fi.selbenix.editions.Edition
import fi.selbenix.editions.internal.io.OnDiskEditionsProvider
import fi.selbenix.editions.internal.provider.EditionsDatabaseListProvider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.UUID

internal class OnDiskEditionsUpdater(
    private val editionsDatabaseListProvider: EditionsDatabaseListProvider,
    private val onDiskEditionsProvider: OnDiskEditionsProvider,
    private val downloadedEditionsManager: DownloadedEditionsManagerImpl,
    private val editionPresenter: EditionPresenterImpl
) {
    /**
     * Recorded database entry per on-disk edition id, null when the database had none; it changes
     * only when the on-disk flow emits, not after a check.
     */
    var onDiskEditions: Map<UUID, Edition?> = emptyMap()

    init {
        editionsDatabaseListProvider.getUpdateFlow().onEach {
            checkUpdates()
        }.launchIn(Scopes.main)

        // Re-read the database entries whenever the set of editions on disk changes.
        onDiskEditionsProvider.onDiskEditionFlow.onEach { onDiskData ->
            getOnDiskEditions(onDiskData)
        }.launchIn(Scopes.main)
    }

    private suspend fun getOnDiskEditions(onDiskData: List<OnDiskEditionsProvider.OnDiskData>) {
        onDiskEditions = onDiskData.associate { diskData ->
            diskData.editionId to editionsDatabaseListProvider.edition(diskData.editionId)
        }
    }

    // Editions missing from the database are deleted; editions with a changed
    // package or metadata version are deleted and downloaded again.
    private suspend fun checkUpdates() {
        // Fresh lookup for every recorded id, so for example a recorded packageVersion 3 against a
        // fresh 4 puts that edition in the package list.
        val updatedEditions = onDiskEditions.keys.associateWith { uuid ->
            editionsDatabaseListProvider.edition(uuid)
        }
        // Ids whose fresh database entry is null.
        val deletedEditions: Set<UUID> =
            updatedEditions.filterValues { it == null }.keys
        val pkgUpdateEditions: MutableList<Edition?> =
            onDiskEditions.filter { (key, value) ->
                val edition = updatedEditions[key]
                // Entries with a null recorded or fresh edition are left out of version
                // comparisons, so the later !! never meets null.
                if (edition == null || value == null) {
                    return@filter false
                }
                (value.packageVersion != edition.packageVersion)
            }.keys.map { updatedEditions[it] }.toMutableList()

        // An edition whose package and metadata versions both changed is in both lists and is
        // handled by both loops.
        val metadataUpdateEditions: MutableList<Edition?> =
            onDiskEditions.filter { (key, value) ->
                val edition = updatedEditions[key]
                if (edition == null || value == null) {
                    return@filter false
                }
                (value.metadataVersion != edition.metadataVersion)
            }.keys.map { updatedEditions[it] }.toMutableList()

        deletedEditions.forEach { uuid ->
            downloadedEditionsManager.deleteEditionAsync(uuid)
        }

        pkgUpdateEditions.forEach { edition ->
            downloadedEditionsManager.deleteEditionAsync(edition!!.id)
            // A failed download is logged and the loop goes on with the next edition.
            try {
                editionPresenter.downloadEdition(edition)
            } catch (cause: Throwable) {
                Log.warn(cause)
            }
        }

        metadataUpdateEditions.forEach { edition ->
            downloadedEditionsManager.deleteEditionAsync(edition!!.id)
            try {
                editionPresenter.downloadEdition(edition)
            } catch (cause: Throwable) {
                Log.warn(cause)
            }
        }

    }
}
