package facsimile

import android.app.Activity
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

// The e-paper repository the facsimile view models use: every call goes to the downloader, and
// opening an edition deletes the downloads older than the retention period. (Its Firebase roles,
// kinds 1 and 2 of the merged class, stand in FacsimileDownloadCallCopies.kt.)
class FacsimileDownloadCall : FacsimileRepository {

  var target: Any? = null
  var time: Long = 0L
  var helper: Any? = null
  var extra: Any? = null

  /**
   * target is the FacsimileDownloader every repository method forwards to, time the retention
   * period in milliseconds, and helper the scope onEditionOpened launches in.
   */
  constructor(downloader: FacsimileDownloader, time: Long, scope: CoroutineScope) {
    target = downloader
    this.time = time
    helper = scope
    extra = Clock.System
  }

  override val clock: Clock get() = extra as Clock

  override val retentionPeriod: Duration get() = time.milliseconds

  override val facsimileDao: FacsimileDownloader get() = target as FacsimileDownloader

  override val scope: CoroutineScope get() = helper as CoroutineScope

  override suspend fun deleteFacsimile(uuid: String): Result<Unit> =
    (target as FacsimileDownloader).deleteDownload(uuid)

  override suspend fun deleteAllEditions() {
    (target as FacsimileDownloader).deleteAllDownloads()
  }

  override suspend fun openEdition(activity: Activity, uuid: String, onError: (Throwable) -> Unit) =
    (target as FacsimileDownloader).openEdition2(activity, uuid) { onError(it as Throwable) }

  /** Opening an edition starts the deletion of the expired downloads (ScheduledJob). */
  override fun onEditionOpened(uuid: String) {
    (helper as CoroutineScope).launch(block = ScheduledJob(this))
  }

  override suspend fun downloadEdition(uuid: String) =
    (target as FacsimileDownloader).downloadFacsimile(uuid)

  override suspend fun loadEditions() = (target as FacsimileDownloader).getDownloadedEditions()

  override fun editionUpdates() = (target as FacsimileDownloader).getDownloadInfoFlow()

  override suspend fun refresh() = (target as FacsimileDownloader).initialize()

  override suspend fun deleteEdition(uuid: String) {
    (target as FacsimileDownloader).deleteDownload(uuid)
  }

  override fun currentDownloads() = (target as FacsimileDownloader).getDownloadedEditionIds()

  override fun cancelDownload(uuid: UUID) {
    (target as FacsimileDownloader).deleteDownloadWork(uuid)
  }

  override fun isDownloaded(uuid: String): Boolean = (target as FacsimileDownloader).isDownloaded(uuid)
}
