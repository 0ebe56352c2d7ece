package facsimile

import android.app.Activity
import android.graphics.Bitmap
import facsimile.download.DownloadInfo2
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * The e-paper editions as the app uses them: the shelf's list, downloads through WorkManager and
 * the download worker's calls. FacsimileEditionsManager implements it.
 */
interface FacsimileDownloader {
    suspend fun initialize()

    fun getDownloadWorkInfoFlow(): Flow<Any>

    /** The papers' download states that changed, on every change of the download works. */
    fun getDownloadInfoFlow(): Flow<List<DownloadInfo2>>

    suspend fun getDownloadedEditions(): List<OfflineFacsimile>

    suspend fun getEditionInfo(editionId: String): FacsimileInfo?

    suspend fun deleteAllDownloads(): Result<Unit>

    suspend fun deleteDownload(uuidString: String): Result<Unit>

    suspend fun openEdition2(activity: Activity, editionId: String, callback: (Any?) -> Unit)

    fun downloadFacsimile(uuid: String)

    fun getDownloadedEditionIds(): List<String>

    fun deleteDownloadWork(uuid: UUID)

    fun isDownloaded(uuid: String): Boolean

    suspend fun getCoverBitmapOrNull(editionId: String): Bitmap?

    /** Downloads the edition's files, emitting the progress (0..1); fails with the download's error. */
    fun open(uuid: String): Flow<Float>

    suspend fun areEditionFilesDownloaded(uuid: String): Boolean
}
