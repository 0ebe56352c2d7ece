/*
 * Runs one of many unrelated tasks chosen by the integer action given at construction, with any as
 * the main target and any_ as the argument. Each branch casts both values to the types that its
 * action expects, so an action code paired with the wrong arguments fails with ClassCastException
 * only when run() executes. No state is kept between calls, and all work happens on whichever
 * thread runs the runnable. Codes 0 to 28 have their own branches, and every other value, negative
 * ones included, ends a scheduler job.
 */
package app.services

import B3.k1_2
import B3.y1_2

import android.app.job.JobParameters
import android.content.Context
import android.database.SQLException
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.util.Log
import android.view.Surface

import androidx.work.impl.workers.ConstraintTrackingWorker

import com.audienceproject.userreport.models.InvitationRequest
import com.audienceproject.userreport.models.VisitRequest
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.F1_2
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.metrics.AppStartTrace
import com.zallavex.spns.client.android.K_2
import com.zallavex.spns.client.android.g0_2

import f.G_2

import fi.selbenix.ads.AdManager
import fi.selbenix.common.richiefetch.download.ManifestDownload
import fi.selbenix.common.richiefetch.manifest.Manifest
import fi.selbenix.common.urldownload.URLDownloadQueue
import fi.selbenix.editions.internal.EditionsCoverCache
import fi.selbenix.editions.internal.EditionsDiskUsageProviderImpl
import fi.selbenix.editions.internal.service.IssueDownloader
import fi.selbenix.maggio.reader.crosswords.PuzzleStore
import fi.selbenix.maggio.reader.crosswords.PuzzleViewModel

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

class DispatchRunnable(val any: Any, val action: Int, val any_: Any?) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val it = any as F1_2
                C2.A_2.a
                val collector = (it.c as G2.x_2).a.r
                // The same eventTime from Z() is placed inside the event and is also passed as the
                // first argument of a0.
                val eventTime = collector.Z()
                val name = any_ as String
                val event = y1_2(eventTime, 24, name)
                collector.a0(eventTime, 1019, event)
            }
            1 -> {
                val it = any as S2.k_2
                val oldTexture = it.g
                val oldSurface = it.h


                val texture = any_ as SurfaceTexture
                val surface = Surface(texture)
                // Both fields are replaced before any listener runs, so they already point at the
                // new texture and surface while listeners are notified.
                it.g = texture
                it.h = surface

                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners that are added
                // or removed during notification do not break the loop.
                for (listener in it.a as CopyOnWriteArrayList<G2.x_2>) {
                    listener.a.Y2(surface)
                }
                // The old texture and surface, which are null on the first call, are released only
                // after every listener has been handed the new surface.
                oldTexture?.release()
                oldSurface?.release()
            }
            2 -> {
                val bVar = (any as T7.b_2)
                try {
                    val transport = bVar.h
                    val priority = p5.d_2.HIGHEST
                    val transport_ = transport
                    // Only an s5.p_2 transport is forced to send; any other type produces just a
                    // warning.
                    if (transport_ is s5.p_2) {
                        val event = transport_.a.b(priority)
                        s5.q_2.a().d.a(event, 1)
                    } else {
                        val tag = "TRuntime." + "ForcedSender"
                        // Level 5 is Log.WARN, matching the Log.w call below.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, "Expected instance of `TransportImpl`, got `${transport}`.")
                        }
                    }
                } catch (e: SQLException) {}
                // Only SQLException is caught above, so in that case the latch is still counted
                // down and any thread waiting on it is released; any other exception leaves before
                // this line.
                val latch = any_ as CountDownLatch
                latch.countDown()
            }
            3 -> {
                val source = any_ as o6.i_2
                FirebaseMessaging.k
                val messaging = (any as FirebaseMessaging)
                // An Exception from messaging.a(), or from source.b itself, is passed to source.a
                // instead.
                try { source.b(messaging.a()) } catch (k: Exception) { source.a(k) }
            }
            4 -> {
                val source = any_ as o6.i_2
                val provider = any as com.google.firebase.messaging.l_2
                // Follows the same pattern as action 3, using the provider's a() as the result.
                try { source.b(provider.a()) } catch (k: Exception) { source.a(k) }
            }
            5 -> {
                // Actions 5 to 7 forward a result to the g0_2 held in target.b: action 5 reports
                // success, and actions 6 and 7 report a failure, with 7 requiring the argument to
                // be an InterruptedException.
                val target = any as K_2
                (target.b as g0_2).onSuccess(any_)
            }
            6 -> {
                val target = any as K_2
                (target.b as g0_2).d(any_ as Throwable)
            }
            7 -> {
                val target = any as K_2
                (target.b as g0_2).d(any_ as InterruptedException)
            }
            8 -> {
                val bVar = any as e4.v_2
                val callback = (any_ as k7.w_2)
                // The callback is cancelled only when bVar.p.a is an o4.a_2; otherwise nothing
                // happens.
                if (bVar.p.a is o4.a_2) {
                    callback.cancel(true)
                }
            }
            9 -> {
                val activity = any as f.n
                val callback = (any_ as G_2)
                activity.addObserverForBackInvoker(callback)
            }
            10 -> {
                val owner = any as k1_2
                val callback = (any_ as e4.k_2)
                (owner.b as d3.b_2).s(callback, 3)
            }
            // Actions 11 to 19 only forward to static helpers, and the argument order differs per
            // helper: action 14 passes the File first, and action 16 passes the AdManager first.
            11 ->  { ManifestDownload.d((any) as ManifestDownload, any_ as String) }
            12 -> ManifestDownload.c((any) as ManifestDownload, any_ as Manifest)
            13 -> URLDownloadQueue.d(any as URLDownloadQueue, any_ as Context)
            14 -> EditionsCoverCache.a(any as File, any_ as EditionsCoverCache)
            15 -> EditionsDiskUsageProviderImpl.e(any as EditionsDiskUsageProviderImpl, any_ as Qe.k_2)
            16 -> IssueDownloader.a(any as AdManager, any_ as File)
            17 -> PuzzleStore.a(any as Qe.k_2, any_ as PuzzleViewModel)
            18 -> PuzzleStore.e(any as PuzzleStore, any_ as Map<*, *>)
            19 -> PuzzleStore.f(any as PuzzleStore, any_ as Qe.k_2)
            20 -> {
                val service = any as g5.k_2
                // The caller's Runnable from any_ is wrapped together with the service into the
                // listener that completes the visit.
                val completeListener = V4.j_2(service, 13, any_ as Runnable)
                val requestFactory = service.l
                val request = VisitRequest()
                val useCase = service.i
                // The factory fills the request for useCase before the advertising id is resolved.
                requestFactory.m(useCase, request)
                val otherListener = e4.e_2(request, completeListener)
                val any__ = requestFactory.c
                val class_ = any__ as ah.w_2
                // If an advertising info object is already stored in class_.a, its id is set and
                // the request completes at once on this thread; otherwise g5.a_2 is executed with
                // otherListener, which wraps the request and completeListener.
                val advertisingInfo = class_.a as g5.b_2?
                if (advertisingInfo != null) {
                    val adid = advertisingInfo.a
                    request.userInfo.setAdid(adid)
                    completeListener.b(request)
                } else {
                    g5.a_2(class_, otherListener).execute(useCase)
                }
            }
            21 -> {
                val dataProcessor = (any as h5.a_2).b
                // Nothing happens while dataProcessor.e is false.
                if (!dataProcessor.e) {
                    return
                }

                // Every rule is evaluated, even after one of them has failed.
                var triggered = true
                for (rule in dataProcessor.b) {
                    triggered = triggered and (rule as j5.a_2).a()
                }

                // A single false result from any rule keeps triggered false.
                if (triggered) {
                    if (!dataProcessor.c) {
                        // The flag is set before the controller check, so later runs of this
                        // action skip the whole block even when controller.l stops this one.
                        dataProcessor.c = true
                        Log.d("StandardInvoker", "Rules triggered. Invoke survey.")
                        dataProcessor.f.updateLocalQuarantine(dataProcessor.a.b)
                        val controller = any_ as g5.q_2



                        // controller.l is set before the invoker is built, so a second run cannot
                        // set up another invitation on the same controller.
                        if (controller.l) {
                            return
                        }
                        controller.l = true
                        val dialogListener = g5.p_2(controller)
                        // The invoker is fully wired and stored in controller.i before the request
                        // is sent, and it uses a g5.p_2 listener separate from the request's
                        // listener.
                        val invitationInvoker = g5.e_2()
                        invitationInvoker.c = controller.b
                        invitationInvoker.d = dialogListener

                        invitationInvoker.e = controller.h

                        val context = controller.f
                        invitationInvoker.f = context
                        controller.i = invitationInvoker
                        val requestListener = g5.p_2(controller)

                        val requestFactory = controller.e
                        val request = InvitationRequest()
                        requestFactory.m(controller.b, request)
                        val customization = request.customization
                        // The invitation keeps its close button visible and opens as a custom tab.
                        customization.hideCloseButton = false
                        customization.isCustomTab = true

                        val otherListener = e4.e_2(request, requestListener)
                        val any__ = requestFactory.c
                        val class_ = any__ as ah.w_2
                        // Uses the same advertising id handling as action 20, with controller.b in
                        // place of the use case.
                        val advertisingInfo = class_.a as g5.b_2?
                        if (advertisingInfo != null) {
                            val adid = advertisingInfo.a
                            request.userInfo.setAdid(adid)
                            requestListener.b(request)
                        } else {
                            g5.a_2(class_, otherListener).execute(controller.b)
                        }
                    }
                }
            }
            22 -> {
                val listeners = any as List<*>
                val lambdaParam = any_ as k4.e_2
                // Every listener receives the same lambdaParam.d value, in list order.
                for (listener in listeners as List<j4.b_2>) {
                    listener.a(lambdaParam.d)
                }
            }
            23 -> {
                val callback = any_ as Runnable
                val executor = any as M3.s_2
                // executor.a() sits in finally, so it runs even when the callback throws, and the
                // exception still propagates.
                try {
                    callback.run()
                } finally {
                    executor.a()
                }
            }
            24 -> {
                val task = any as n4.p_2
                val future = any_ as o4.j_2
                // Mirrors action 8: an o4.a_2 in task.a.a means cancel, and otherwise the future
                // is given the value of task.d.a() through l.
                if (task.a.a !is o4.a_2) {
                    future.l(task.d.a())
                } else {
                    future.cancel(true)
                }
            }
            // A null Typeface is passed through unchanged.
            25-> {
                (any as p1.b_2).i(any_ as Typeface?)
            }
            26 -> {
                val it = any as ConstraintTrackingWorker
                val innerFuture = any_ as k7.w_2
                // Holding the lock on it.f makes the read of it.g and the update of it.h one step
                // with respect to other code that locks it.f.
                synchronized(it.f) {
                    // When it.g is set, the outer future receives a new d4.p_2 through j instead
                    // of being tied to innerFuture.
                    if (it.g) {
                        val future = it.h
                        q4.a_2.a
                        future.j(d4.p_2())
                    } else {
                        it.h.l(innerFuture)
                    }
                }
            }
            27 -> {
                val cache = any as q8.v_2
                // The preferences are loaded lazily, only when none are cached and a context was
                // given; mode 0 is Context.MODE_PRIVATE.
                val context = any_ as Context?
                if (cache.a == null && context != null) cache.a = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
            }
            28 -> {
                AppStartTrace.w
                val trace = any as AppStartTrace
                val listenerParam = any_ as A8.x_2
                trace.b.c(listenerParam.g() as A8.A_2, A8.i_2.FOREGROUND_BACKGROUND)
            }
            else -> {
                JobInfoSchedulerService.a
                val it = any as JobInfoSchedulerService
                val jobParam = any_ as JobParameters
                // Passing false tells the job scheduler not to reschedule this job.
                it.jobFinished(jobParam, false)
            }
        }
    }
}
