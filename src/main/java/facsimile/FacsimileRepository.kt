package facsimile

import android.app.Activity
import facsimile.download.DownloadInfo2
import java.util.UUID
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock

/**
 * The downloaded e-paper editions as the facsimile screens use them (FacsimileDownloadCall), with
 * what the automatic deletion of old downloads reads: the clock, the retention period, the stored
 * editions and the scope the deletions run in.
 */
interface FacsimileRepository {
    val clock: Clock
    val retentionPeriod: Duration
    val facsimileDao: FacsimileDownloader
    val scope: CoroutineScope

    suspend fun deleteFacsimile(uuid: String): Result<Unit>
    suspend fun deleteAllEditions()
    suspend fun openEdition(activity: Activity, uuid: String, onError: (Throwable) -> Unit)
    fun onEditionOpened(uuid: String)
    suspend fun downloadEdition(uuid: String)
    suspend fun loadEditions(): List<OfflineFacsimile>
    fun editionUpdates(): Flow<List<DownloadInfo2>>
    suspend fun refresh()
    suspend fun deleteEdition(uuid: String)
    fun currentDownloads(): List<String>
    fun cancelDownload(uuid: UUID)
    fun isDownloaded(uuid: String): Boolean
}
