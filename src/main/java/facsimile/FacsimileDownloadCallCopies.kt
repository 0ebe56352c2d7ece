/*
 * Two kinds share one class, chosen by constructor. Kind 1 carries a measurement event's name,
 * origin, parameters and time: fromMeasurement builds it and toMeasurement turns it back. Kind 2
 * wraps an HTTP callback with a timer and a start time, and forwards each outcome to that
 * callback. The untyped fields change meaning with kind, so each method casts them to the types
 * its kind stored.
 */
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

// Kinds 1 and 2 of the merged FacsimileDownloadCall: copies of Firebase measurement's event-parcel
// conversion (zzbf) and Firebase Performance's OkHttp callback, split off kind 0 (the e-paper
// repository, FacsimileDownloadCall.kt). Their libraries are not served and nothing calls them.
class FacsimileDownloadCallCopies : Wg.k_2 {

  /**
   * Set only by the constructors: 1 by the no-argument one, 2 by the callback one.
   */
  val kind: Int
  /**
   * Kind 1 keeps the event name here; kind 2 keeps the wrapped callback.
   */
  var target: Any? = null
  var time: Long = 0L
  var helper: Any? = null
  /**
   * Kind 1 keeps the parameter Bundle here; kind 2 keeps the timer.
   */
  var extra: Any? = null

  constructor() {
    kind = 1
  }

  constructor(callback: Wg.k_2, transportManager: y8.h_2, timer: Timer, startTime: Long) {
    kind = 2
    target = callback
    helper = t8.d_2(transportManager)
    time = startTime
    extra = timer
  }

  fun toMeasurement(): zzbf {
    val params = Bundle(extra as Bundle?)
    return zzbf(target as String?, zzba(params), helper as String?, time)
  }

  /**
   * Passes on the request's url and method, each only when non-null, then the start time and
   * timer. The wrapped callback runs last.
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

  override fun onResponse(call: Wg.j_2, response: Wg.C_2) {
    val endTimeMicros = (extra as Timer).a()
    FirebasePerfOkHttpClient.a(response, helper as t8.d_2, time, endTimeMicros)
    (target as Wg.k_2).onResponse(call, response)
  }

  override fun toString(): String = when (kind) {
    1 -> "origin=${helper as String?},name=${target as String?},params=${extra as Bundle?}"
    else -> super.toString()
  }

  companion object {
    @JvmStatic
    fun fromMeasurement(zzbf: zzbf): FacsimileDownloadCallCopies {
      val name = zzbf.a
      val params = zzbf.b.p()
      val call = FacsimileDownloadCallCopies()
      call.target = name
      call.helper = zzbf.c
      call.extra = params
      call.time = zzbf.d
      return call
    }
  }
}
