package facsimile

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.measurement.internal.zzba
import com.google.android.gms.measurement.internal.zzbf
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.util.Timer
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One class serves three roles, selected by kind:
// 0 delegates to a downloader, 1 holds measurement event data, 2 records metrics of an OkHttp call.
class FacsimileDownloadCall : FacsimileRepository, Wg.k_2 {

  /**
   * kind is fixed at construction and decides which members may be called; calling a member of
   * another role fails its cast.
   */
  val kind: Int
  var target: Any? = null
  var time: Long = 0L
  var helper: Any? = null
  var extra: Any? = null

  constructor() {
    kind = 1
  }

  /**
   * Kind 0: target is the FacsimileRepository every repository method forwards to, and helper is
   * the scope onEditionOpened launches in.
   */
  constructor(downloader: FacsimileDownloader, time: Long, scope: CoroutineScope) {
    kind = 0
    target = downloader
    this.time = time
    helper = scope
    extra = Dg.a_2.a
  }

  /**
   * Kind 2: time is the request start passed on to the metric builder, and extra is the timer read
   * when the call ends.
   */
  constructor(callback: Wg.k_2, transportManager: y8.h_2, timer: Timer, startTime: Long) {
    kind = 2
    target = callback
    helper = t8.d_2(transportManager)
    time = startTime
    extra = timer
  }

  override suspend fun deleteAllEditions() {
    (target as FacsimileRepository).deleteAllEditions()
  }

  override suspend fun openEdition(activity: Activity, uuid: String, onError: (Throwable) -> Unit) =
    (target as FacsimileRepository).openEdition(activity, uuid, onError)

  /**
   * The scheduled job is launched before the call is forwarded, so it starts whatever the delegate
   * then does.
   */
  override fun onEditionOpened(uuid: String) {
    (helper as CoroutineScope).launch(block = ScheduledJob(this, null))
    (target as FacsimileRepository).onEditionOpened(uuid)
  }

  override suspend fun downloadEdition(uuid: String) =
    (target as FacsimileRepository).downloadEdition(uuid)

  override suspend fun loadEditions() = (target as FacsimileRepository).loadEditions()

  override fun editionUpdates() = (target as FacsimileRepository).editionUpdates()

  override suspend fun refresh() = (target as FacsimileRepository).refresh()

  override suspend fun deleteEdition(uuid: String) {
    (target as FacsimileRepository).deleteEdition(uuid)
  }

  override fun currentDownloads() = (target as FacsimileRepository).currentDownloads()

  override fun cancelDownload(uuid: UUID) {
    (target as FacsimileRepository).cancelDownload(uuid)
  }

  override fun isDownloaded(uuid: String): Boolean = (target as FacsimileRepository).isDownloaded(uuid)

  /**
   * Kind 1 only: the bundle is copied before it is wrapped, so later edits to extra do not reach
   * the returned event.
   */
  fun toMeasurement(): zzbf {
    val params = Bundle(extra as Bundle?)
    return zzbf(target as String?, zzba(params), helper as String?, time)
  }

  /**
   * Url and method are recorded only when the request and each field are present; the metric is
   * still finished and the callback still runs without them.
   */
  override fun onFailure(call: Wg.j_2, e: IOException) {
    val request = (call as ah.n).b
    val metricBuilder = helper as t8.d_2
    if (request != null) {
      val url = request.a
      if (url != null) {
        metricBuilder.n(url.j().toString())
      }
      val method = request.b
      if (method != null) {
        metricBuilder.e(method)
      }
    }
    metricBuilder.h(time)
    q7.a_2.y(extra as Timer, metricBuilder, metricBuilder)
    (target as Wg.k_2).onFailure(call, e)
  }

  /**
   * The end time is read first, so the response metric excludes the time the wrapped callback
   * takes.
   */
  override fun onResponse(call: Wg.j_2, response: Wg.C_2) {
    val endTimeMicros = (extra as Timer).a()
    FirebasePerfOkHttpClient.a(response, helper as t8.d_2, time, endTimeMicros)
    (target as Wg.k_2).onResponse(call, response)
  }

  /**
   * Only kind 1 has a text form built from its fields; other kinds use the default.
   */
  override fun toString(): String = when (kind) {
    1 -> "origin=${helper as String?},name=${target as String?},params=${extra as Bundle?}"
    else -> super.toString()
  }

  companion object {
    @JvmStatic
    fun fromMeasurement(zzbf: zzbf): FacsimileDownloadCall {
      val name = zzbf.a
      val params = zzbf.b.p()
      val call = FacsimileDownloadCall()
      call.target = name
      call.helper = zzbf.c
      call.extra = params
      call.time = zzbf.d
      return call
    }
  }
}
