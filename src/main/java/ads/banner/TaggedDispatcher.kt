/*
 * Routes many unrelated callback interfaces through one class. The constructor's kind picks a
 * branch inside some overridden methods, and target is cast to whatever that branch expects, so a
 * kind paired with the wrong target fails with a ClassCastException only when the callback fires.
 * L, accept, apply_2, execute and message switch on kind; the other methods ignore it and always
 * treat target as one fixed type. The execute branches wrap SQLite work in transactions, and
 * branch 24 hands a new kind 29 dispatcher to a query helper; for that kind, apply_2 takes its
 * cursor-reading branch.
 */
package ads.banner

import A1.A_2
import B3.M_2
import C0.W_2
import C2.k_2
import C2.l_2
import L5.x_2
import Qe.n
import T2.t_2
import V.P0_2
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.net.X_2
import com.adobe.marketing.mobile.u_2
import com.appnexus.opensdk.InitListener
import com.appnexus.opensdk.SDKSettings
import com.audienceproject.userreport.models.MediaSettings
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.w_2
import com.google.firebase.messaging.y_2
import com.google.gson.GsonBuilder
import e5.i_2
import e5.j_2
import f0.m
import fi.selbenix.ads.AdView
import fi.selbenix.ads.Ad_2
import fi.selbenix.ads.SlotAdFlight
import fi.selbenix.common.CommonIntentLauncher
import fi.selbenix.common.Log
import fi.selbenix.common.playservices.AppSetIdProvider
import fi.selbenix.common.urldownload.CronetRequestCallback
import fi.selbenix.maggio.reader.model.view.SlotAdProcessor
import fi.selbenix.maggio.reader.view.PageView
import fi.selbenix.rxjava.SingleEmitter
import h6.v_2
import h7.E_2
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture
import m3.p_2
import o6.o_2
import z2.O_2
import z2.P
import z2.q0_2

/**
 * Shared callback implementation; [kind] selects the behaviour and [target] is the captured object it works on.
 */
class TaggedDispatcher(
    @JvmField val kind: Int = 3,
    @JvmField val target: Any? = Wg.b_2.e,
) : InitListener, T2.f_2, o6.a_2, o6.c_2, f0.e_2, Log.LogMessage, o6.d_2, AdView.Listener,
    i.a_2, i_2, j_2, g7.f_2, C2.e_2, com.adobe.marketing.mobile.a_2, A_2, A5.b_2, l_2, k_2, z5.f_2 {

    /**
     * Kind 5 forwards the captured intent and kind 6 calls d(null) on target's b. Every other kind
     * cancels a scheduled future with cancel(false), which does not interrupt a run in progress.
     * The task argument is never read.
     */
    override fun L(task: Task<*>) {
        when (kind) {
            5 -> w_2.b(target as Intent)
            6 -> (target as y_2).b.d(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun accept(o: Any?) {
        // The cast happens before kind is checked, so every kind requires a p3.a_2 argument.
        val cues = o as p3.a_2
        when (kind) {
            18 -> {
                val output = target as p3.h_2
                val startTimeUs = cues.b
                val encoded = v_2.i(cues.c, cues.a)
                val sample = p3.g_2(startTimeUs, encoded)
                // The sample is always queued in output.d, even when it is not passed to output.b
                // below.
                output.d.add(sample)
                val seekTimeUs = output.k
                // -9223372036854775807L marks an unset time
                if (seekTimeUs == -9223372036854775807L || cues.b >= seekTimeUs) {
                    // With k = 5000, a cue starting at 4000 is only queued, while one at 5000 is
                    // also delivered at once.
                    output.b(sample)
                }
            }
            else -> (target as E_2).a(cues)
        }
    }

    /**
     * Kind 17 returns the input unchanged after a cast. Other kinds drain a cursor whose column 0
     * is a count and column 1 a transport name, then return null.
     */
    override fun apply_2(o: Any?): Any? {
        return when (kind) {
            17 -> o as p_2
            else -> {
                val cursor = o as Cursor
                val store = target as z5.h_2
                // moveToNext starts before the first row, so an empty cursor records nothing.
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val transportName = cursor.getString(1)
                    // Each row's count is recorded under the MESSAGE_TOO_OLD reason for its
                    // transport.
                    store.j(count, v5.c_2.MESSAGE_TOO_OLD, transportName)
                }
                null
            }
        }
    }

    /**
     * The argument is ignored. This first posts an event whose identifier value is null, then
     * sends a configuration event when tracker.d is set. Finally it calls tracker.c and sets e
     * true and f false in every case.
     */
    override fun b(o: Any?) {
        val tracker = target as pd.g_2
        val identifierData = HashMap<String, Any?>()
        identifierData["advertisingidentifier"] = null
        val identifierEvent = O7.h_2(
            "SetAdvertisingIdentifier", "com.adobe.eventType.generic.identity",
            "com.adobe.eventSource.requestContent", null,
        )
        identifierEvent.x(identifierData)
        u_2.a(identifierEvent.g())
        val appId = tracker.d
        // A null appId only logs: the configuration event is skipped, but the flag updates below
        // still run.
        if (appId == null) {
            R5.a_2.s("MobileCore", "MobileCore", "configureWithAppID failed - appId is null.")
        } else {
            val configData = HashMap<String, Any?>()
            configData["config.appId"] = appId
            val configEvent = O7.h_2(
                "Configure with AppID", "com.adobe.eventType.configuration",
                "com.adobe.eventSource.requestContent", null,
            )
            configEvent.x(configData)
            u_2.a(configEvent.g())
        }
        tracker.c()
        tracker.e = true
        tracker.f = false
    }

    override fun c(error: e5.k_2) {
        X_2.d("Get Quarantine Response ERROR", error)
    }

    /**
     * Fetches the function from target's getValue on each call and passes o to it.
     */
    override fun d(o: Any?) {
        ((target as P0_2).getValue() as Qe.k_2).invoke(o)
    }

    override fun dispose() {
        val observer = target as n
        // The read of m.g, the i1 call and the write-back happen under the m.b lock, so concurrent
        // disposals cannot overwrite each other's update.
        synchronized(m.b) {
            m.g = De.p_2.i1(m.g as Iterable<Any?>, observer)
        }
    }

    override fun e(o: Any?, m1: z2.m) {
        val listener = o as P
        val player = target as Mb.p_2
        // m1 is wrapped in O_2 before it reaches the listener together with the player.
        listener.D(player, O_2(m1))
    }

    /**
     * Kinds 23 to 25 run database work on a z5.h_2 store inside a transaction. Any other kind
     * loops over stored contexts for upload.
     */
    override fun execute(): Any? {
        return when (kind) {
            23 -> {
                val store = target as z5.h_2
                val builder = m4.i_2(19)
                val countsBySource = HashMap<Any?, Any?>()
                val database = store.a()
                database.beginTransaction()
                val dropped: v5.a_2
                try {
                    // Rows of source, reason and dropped count go to the helper along with an M_2
                    // callback built over store, countsBySource and builder. The helper's result
                    // is cast to v5.a_2.
                    dropped = z5.h_2.p(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>(),
                        ),
                        M_2(store, countsBySource, builder, 21),
                    ) as v5.a_2
                    // Reached only if the query and cast succeed. Otherwise endTransaction in the
                    // finally block closes the transaction without it being marked successful.
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                dropped
            }
            24 -> {
                val store = target as z5.h_2
                // With store.b.a() at 1,000,000 and store.d.d at 200,000, every event stamped
                // before 800,000 is counted and then deleted.
                val cutoffMs = store.b.a() - store.d.d
                val database = store.a()
                database.beginTransaction()
                val deleted: Int
                try {
                    val args = arrayOf(cutoffMs.toString())
                    // records the too-old events per transport before they are deleted
                    z5.h_2.p(
                        database.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args,
                        ),
                        TaggedDispatcher(29, store),
                    )
                    // The same args array is reused, so the count and the delete use one cutoff
                    // inside one transaction. The number of deleted rows is returned.
                    deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            25 -> {
                val store = (target as y5.f_2).i as z5.h_2
                val database = store.a()
                database.beginTransaction()
                try {
                    // The clear and the timestamp update share one transaction, so either both
                    // take effect or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.a())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            else -> {
                val uploader = target as y5.h_2
                @Suppress("UNCHECKED_CAST")
                for (context in (uploader.b as z5.h_2).e(z3.a_2(1)) as Iterable<s5.i_2>) {
                    uploader.c.a(context, 1, false)
                }
                null
            }
        }
    }

    override fun f(o: Any?) {
        val json = o as String
        val loader = target as W_2
        val settings = GsonBuilder().create().fromJson(json, MediaSettings::class.java)
        // A null result takes the error branch. Malformed JSON makes Gson throw instead, and this
        // method does not catch it.
        if (settings == null) {
            val error = Exception("Can't parse sak settings")
            val logMessage = com.sourcepoint.cmplibrary.campaign.a_2.i(
                "Error on sak settings parsing. Loaded sak settings: ",
                json,
            )
            X_2.d(logMessage, error)
            // Listeners are copied under the loader.e lock and notified outside it, so a listener
            // that changes the list does not disturb this loop.
            val listeners = synchronized(loader.e as Any) {
                ArrayList(loader.e as Collection<*>)
            }
            for (listener in listeners) {
                (listener as g5.l_2).a(error)
            }
        } else {
            val editor = W_2.j.edit()
            editor.putString("previouslyLoadedSettings", json)
            editor.putLong("previouslyLoadedSettingsDate", Date().time)
            // commit writes synchronously before loader.g runs, so the cached settings and their
            // time are stored even if g throws.
            editor.commit()
            loader.g(settings)
        }
    }

    override fun g(view: View, insets: A1.P0_2): A1.P0_2 {
        // The received insets go to d1.e_2.v, and the constant A1.P0_2.b is returned in their
        // place.
        d1.e_2.v(view, insets)
        return A1.P0_2.b
    }

    override fun i(l: Long): Long {
        val metadata = target as t_2
        // The multiplication runs before the division in Long arithmetic, so whole values are
        // kept. For example, l = 2,000,000 and e = 44,100 give 88,200, which is then passed to
        // C2.A_2.i with bounds 0 and j - 1.
        return C2.A_2.i(l * metadata.e / 1000000L, 0L, metadata.j - 1L)
    }

    override fun invoke(o: Any?) {
        (o as P).v(target as q0_2)
    }

    /**
     * Builds a message from the captured object: a Uri for kind 9, a File for kind 11, and a
     * SlotAdFlight for any other kind.
     */
    override fun message(): String {
        return when (kind) {
            9 -> CommonIntentLauncher.d(target as Uri)
            11 -> CronetRequestCallback.Companion.a(target as File)
            else -> SlotAdProcessor.b(target as SlotAdFlight)
        }
    }

    override fun o0(e: Exception) {
        AppSetIdProvider.d(target as SingleEmitter<*>, e)
    }

    override fun onAdLoaded(ad: Ad_2) {
        PageView.a(target as PageView, ad)
    }

    /**
     * success is ignored: the timeout is set and the flag marked even when init reports failure.
     * The flag is set before the callback runs, so the callback already sees it.
     */
    override fun onInitFinished(success: Boolean) {
        val onCompleted = target as Qe.a_2
        SDKSettings.setAuctionTimeout(400L)
        AppNexusInitializer.isInitialized = true
        onCompleted.invoke()
    }

    @Throws(IOException::class)
    override fun s(task: Task<*>): Any? {
        val completedTask = task as o_2
        // The task's completion, cancellation, failure and result are all read under the task's
        // own lock.
        val result = synchronized(completedTask.a) {
            x_2.k("Task is not yet complete", completedTask.c)
            if (completedTask.d) {
                throw CancellationException("Task is already canceled.")
            }
            // IOException failures are rethrown with their original type, while any other failure
            // is wrapped in o6.g_2.
            if (IOException::class.java.isInstance(completedTask.f)) {
                throw IOException::class.java.cast(completedTask.f)
            }
            val failure = completedTask.f
            if (failure != null) {
                throw o6.g_2(failure)
            }
            completedTask.e
        }
        // A null result bundle is treated as the service being unavailable.
        val bundle = result as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // The lookup order is registration_id, then unregistered, then error. RST maps to
        // INSTANCE_ID_RESET, and any other error is thrown with its own text.
        var string = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error = bundle.getString("error")
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                // The new Throwable records the current stack in the log before the exception is
                // thrown.
                android.util.Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }
}
