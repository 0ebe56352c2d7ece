/*
 * Runs one of four unrelated jobs chosen by an integer type, with five untyped slots that each
 * branch casts to the types it needs. Type 0 starts a request on a provider and attaches a
 * LoadLibraryIssueTask to the returned future. Type 1 turns finished bitmap futures into session
 * queue items and publishes them, trimming the list by parcel size below API 21. Type 2 flushes
 * and releases an AudioTrack, then lowers a reference count on a shared executor. Every other type
 * applies an update policy to uniquely named work.
 */
package app.dispatch2

import android.graphics.Bitmap
import android.media.AudioTrack
import android.os.Handler
import android.os.Parcel
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import app.audio.ExecutorHolder
import app.audio.ShutdownTask
import app.concurrent.DirectExecutor
import app.concurrent.Futures
import app.concurrent.ResultFuture
import app.listeners.ServiceConnectionHolder
import app.player.MediaEntry
import app.player.QueueTimeline
import app.util.Preconditions
import app.util.ReleaseTracker
import app.util.Util
import app.work.OperationTracker
import app.work.WorkRunner
import app.workcore.FailureState
import app.workcore.OperationStates
import app.workcore.WorkRequestData
import app.workcore.WorkState
import app.workupdate.WorkUpdater
import com.google.firebase.messaging.o_2
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * One instance carries one job; nothing is shared between instances except the objects passed into
 * their slots.
 */
class DispatchRunnable : Runnable {

    /**
     * Selects the branch in run(): 0, 1 and 2 have their own branches, and every other value runs
     * the work-update branch.
     */
    @JvmField val type: Int
    /**
     * The slots are untyped. If the contents do not match the type, the cast in run() throws
     * ClassCastException.
     */
    @JvmField val owner: Any?
    @JvmField val source: Any?
    @JvmField val items: Any?
    @JvmField val flag: Any?
    @JvmField val callback: Any?

    constructor(
        owner: Any?,
        source: Any?,
        items: Any?,
        flag: Any?,
        callback: Any?,
        type: Int,
    ) {
        this.type = type
        this.owner = owner
        this.source = source
        this.items = items
        this.flag = flag
        this.callback = callback
    }

    /**
     * Builds a type-0 task. callback is taken fourth and flag fifth, and both are forwarded into
     * their own slots of the primary constructor.
     */
    constructor(
        owner: o_2,
        source: ProviderRef,
        items: AtomicBoolean,
        callback: RemoteConfigSnapshot,
        flag: AtomicBoolean,
    ) : this(owner, source, items, flag, callback, 0)

    override fun run() {
        val type = type
        val owner = owner
        val source = source
        val items = items
        val flag = flag
        val callback = callback
        when (type) {
            // The ProviderRef carries the target, controller and command passed to its provider.
            // The returned value must be a ResultFuture.
            0 -> {
                val host = owner as o_2
                val sessionRef = source as ProviderRef
                val sessionInfo = sessionRef.provider.get(
                    sessionRef.target,
                    sessionRef.controller,
                    sessionRef.command
                ) as ResultFuture<*>
                // The follow-up locks on the host and, while the first flag is false, hands the
                // snapshot to the host; otherwise it sets the second flag.
                val bufferingTask =
                    LoadLibraryIssueTask(
                        host,
                        items as AtomicBoolean,
                        callback as RemoteConfigSnapshot,
                        flag as AtomicBoolean
                    )
                val directExecutor = DirectExecutor.INSTANCE
                // The follow-up is attached as a listener, so it runs only after the future has
                // completed.
                sessionInfo.addListener(bufferingTask, directExecutor)
            }
            1 -> {
                // Several tasks share one counter. With 3 entries, the runs that raise it to 1 and
                // 2 return at once, and only the run that reaches 3 builds the queue.
                val mediaSessionLegacyStub = owner as ActionHost
                // Only the last finished bitmap load publishes the queue.
                if ((source as AtomicInteger).incrementAndGet() != (items as List<*>).size) {
                    return
                }
                val queueItems: MutableList<QueueItem> = ArrayList()
                var i = 0
                // The futures are read by index, so bitmap i pairs with entry i. flag and items
                // must be at least as long as each other for the casts by index to hold.
                while (i < (flag as List<*>).size) {
                    val bitmapFuture = flag.get(i) as ResultFuture<*>?
                    var bitmap: Bitmap? = null
                    // A null future means the entry has no artwork, so its description is built
                    // with a null bitmap.
                    if (bitmapFuture != null) {
                        bitmap = try {
                            // By the counter check all loads have finished, so the done value can
                            // be read directly. A cancelled or failed load only costs that item
                            // its artwork.
                            Futures.getDoneFuture(bitmapFuture) as Bitmap?
                        } catch (e: CancellationException) {
                            Preconditions.logError(
                                "MediaSessionLegacyStub", "Failed to get bitmap", e)
                            null
                        } catch (e: ExecutionException) {
                            Preconditions.logError(
                                "MediaSessionLegacyStub", "Failed to get bitmap", e)
                            null
                        }
                    }
                    // Each item's queue id comes from its index through QueueUtils.queueId.
                    queueItems.add(
                        QueueItem(
                            null,
                            QueueUtils.toDescription(
                                items.get(i) as MediaEntry,
                                bitmap
                            ),
                            QueueUtils.queueId(i)
                        )
                    )
                    i++
                }
                val queuePublisher = mediaSessionLegacyStub.queuePublisher as QueuePublisher
                // From API 21 the full list is published with no size check.
                if (Util.SDK_INT >= 21) {
                    QueuePublisher.publish(
                        queuePublisher.sessionCompat,
                        queueItems
                    )
                    return
                } else {
                    // Only send as many items as fit into 256 KB of parcel data.
                    val remoteSessionTask = ArrayList<QueueItem>()
                    // The Parcel is only used to measure serialized size. It is recycled in
                    // finally even if writing throws.
                    val sender: Parcel = Parcel.obtain()
                    try {
                        // Items are written one after another, so dataSize is a running total. If
                        // each item takes 25,000 bytes, the total is 250,000 after ten items and
                        // 275,000 after the eleventh, so items 0–9 are sent and the rest dropped.
                        val safeMaxBytes = 256 * 1024
                        val queueItems2 = queueItems
                        var i2 = 0
                        while (true) {
                            if (i2 < queueItems2.size) {
                                val item: QueueItem = queueItems2.get(i2)
                                sender.writeParcelable(
                                    item,
                                    0
                                )
                                // The item that pushes the total to the limit is left out along
                                // with every later item.
                                if (sender.dataSize() >= safeMaxBytes) {
                                    break
                                }
                                remoteSessionTask.add(item)
                                ++i2
                                continue
                            }
                            break
                        }
                    } finally {
                        sender.recycle()
                    }
                    val timeline = callback as QueueTimeline
                    // The warning compares against the timeline's count rather than
                    // queueItems.size, so it also fires when the timeline and entry list differ in
                    // length.
                    if (remoteSessionTask.size != timeline.itemCount()) {
                        Preconditions.logWarning(
                            "MediaSessionLegacyStub",
                            "Sending " + remoteSessionTask.size + " items out of " + timeline.itemCount()
                        )
                    }
                    QueuePublisher.publish(
                        queuePublisher.sessionCompat,
                        remoteSessionTask
                    )
                    return
                }
            }
            // source is an optional connection holder, items the handler to post to, flag a shared
            // task, and callback a tracker opened once the track is released.
            2 -> {
                val audioTrack = owner as AudioTrack
                val connectionToken = source as ServiceConnectionHolder?
                val mainHandler = items as Handler?
                val sharedHolder = flag as ShutdownTask?
                val releaseTracker = callback as ReleaseTracker
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The post happens only when a holder exists and the handler's looper thread
                    // is still alive. Whenever a holder is passed, the handler must be non-null.
                    if (connectionToken != null && mainHandler!!.looper.thread.isAlive) {
                        mainHandler.post(
                            TaskRunnable(
                                connectionToken, 18,
                                sharedHolder
                            )
                        )
                    }
                    // This sits in finally, so waiters on the tracker are released even if flush
                    // or release throws.
                    releaseTracker.open()
                    // The shared executor is reference counted under ExecutorHolder.lock. The run
                    // that drops the count to zero shuts the executor down and leaves the field
                    // null.
                    synchronized(ExecutorHolder.lock) {
                        val count: Int = ExecutorHolder.count - 1
                        ExecutorHolder.count = count
                        if (count == 0) {
                            ExecutorHolder.executor.shutdown()
                            ExecutorHolder.executor = null
                        }
                    }
                }
                return
            }
            else -> {
                // Update policy for named work: more than one entry fails, no entry enqueues new
                // work, a cancelled periodic entry is deleted and replaced, and a live periodic
                // entry is updated in place under its existing id.
                val workManager = owner as WorkRunner
                val name = source as String
                val operation = items as OperationTracker
                val enqueueNew = flag as () -> Unit
                val workRequest = callback as WorkRequestData
                val database = workManager.database
                val workSpecDao = database.workSpecDao()
                val idAndStates = workSpecDao.idAndStatesForName(name)
                // Two or more entries under one name form a chain, which this policy rejects.
                if (idAndStates.size > 1) {
                    operation.markState(FailureState(UnsupportedOperationException("Can't apply UPDATE policy to the chains of work.")))
                } else {
                    val current = idAndStates.firstOrNull()
                    // With nothing stored under the name, there is nothing to update, so the
                    // request is enqueued as new work.
                    if (current == null) {
                        enqueueNew()
                    } else {
                        val id = current.id
                        val workSpec = workSpecDao.workSpec(id)
                        // The name matched an id whose spec is no longer stored, which is reported
                        // as a failure.
                        if (workSpec == null) {
                            operation.markState(
                                FailureState(
                                    IllegalStateException("WorkSpec with $id, that matches a name \"$name\", wasn't found")
                                )
                            )
                        } else if (!workSpec.isPeriodic()) {
                            // Only periodic work passes this branch. A one-time spec under the
                            // name fails the operation.
                            operation.markState(FailureState(UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.")))
                        } else if (current.state == WorkState.CANCELLED) {
                            // The cancelled spec is removed before enqueueNew runs, so the new
                            // request replaces it instead of updating it.
                            workSpecDao.delete(id)
                            enqueueNew()
                        } else {
                            // The new request's spec is copied onto the stored id, so the update
                            // targets the existing row.
                            val updatedSpec = workRequest.workSpec.copy(id = current.id)
                            try {
                                WorkUpdater.updateWork(
                                    workManager.processor,
                                    database,
                                    workManager.configuration,
                                    workManager.schedulers,
                                    updatedSpec,
                                    workRequest.tags
                                )
                                // Success is marked only after updateWork returns without
                                // throwing.
                                operation.markState(OperationStates.SUCCESS)
                            } catch (e: Throwable) {
                                // Any Throwable from the update, errors included, is reported as a
                                // failure state rather than propagated.
                                operation.markState(FailureState(e))
                            }
                        }
                    }
                }
            }
        }
    }
}
