/*
 * Runs one of two jobs when executed, chosen by which constructor built it. In mode 0 it hands a
 * stored query, response handler and order flag to an event history store. In mode 1 it walks a
 * batch of requests in order. For each one it counts matching rows in an SQLite Events table by
 * event hash and an inclusive time window, then combines the counts into one result for the
 * handler. The untyped fields are filled by the constructor and cast back in run according to the
 * mode.
 */
package app.dispatch2

import android.database.sqlite.SQLiteDatabase
import app.bridge2.EventHistoryDatabase
import app.bridge2.TaggedHolder
import app.merge.EventHashUtils
import com.adobe.marketing.mobile.EventHistoryRequest
import com.adobe.marketing.mobile.q_2
import O4.EventHistoryCount
import R5.ImageComposables
import java.io.File

/**
 * Event history task running one of two jobs, chosen by [mode]
 */
class EventHistoryTask : Runnable {

    /**
     * Records which constructor ran. run casts target, data and handler by this value, so each
     * field must keep the type its constructor stored.
     */
    private val mode: Int
    private val target: Any
    private val data: Any?
    private val handler: Any?
    private val enforceOrder: Boolean

    /**
     * Constructor for mode 0: forwards a single query
     */
    constructor(
        database: EventHistoryStore,
        query: ItemClickEvent,
        responseHandler: ListenerTask,
        order: Boolean
    ) {
        mode = 0
        target = database
        data = query
        handler = responseHandler
        enforceOrder = order
    }

    /**
     * Constructor for mode 1: counts stored events for a batch of requests
     */
    constructor(
        requests: Array<out EventHistoryRequest>,
        order: Boolean,
        database: TaggedHolder,
        responseHandler: TrackContinuation
    ) {
        mode = 1
        target = requests
        enforceOrder = order
        data = database
        handler = responseHandler
    }

    override fun run() {
        when (mode) {
            0 -> {
                // Process single query
                (target as EventHistoryStore).queryHistory(
                    data as ItemClickEvent,
                    handler as ListenerTask,
                    enforceOrder
                )
            }
            else -> {
                // Process multiple requests
                var requestIndex = 0
                // Holds the newest timestamp of the last counted request. With order enforced,
                // this raises the start of the next request's window, so the requests must match
                // one after another in time.
                var newest: Long? = null
                var errorOccurred = false
                var totalEvents = 0

                val requestList = target as Array<EventHistoryRequest>
                val uniqueEvents = enforceOrder
                val database = data as TaggedHolder
                val responseHandler = handler as q_2

                for (request in requestList) {
                    requestIndex++
                    val eventHash = EventHashUtils.hash(request.a, null)
                    // Example: request one asks from 100 and matches with newest 150; request two
                    // asks from 120, so it searches from 150. With order off, each request keeps
                    // its own start.
                    val fromTimestamp: Long = if (uniqueEvents) {
                        if (newest == null) {
                            request.b
                        } else {
                            maxOf(newest, request.b)
                        }
                    } else {
                        request.b
                    }

                    val eventStore = database.first as EventHistoryDatabase
                    var toTimestamp = request.c
                    // An end bound of zero makes the window run up to the current time.
                    if (toTimestamp == 0L) {
                        toTimestamp = System.currentTimeMillis()
                    }

                    // Count matching events; the database is closed again on every path
                    val historyCount: EventHistoryCount? = synchronized(eventStore.lock) {
                        try {
                            val path = (eventStore.databaseFile as File).path
                            // The database is opened anew for each request, while eventStore.lock
                            // is held. This keeps the open, query and close from interleaving with
                            // other code synchronized on that lock.
                            eventStore.database = EventHashUtils.openDatabase(2, path)
                            val args = arrayOf(
                                eventHash.toString(),
                                fromTimestamp.toString(),
                                toTimestamp.toString()
                            )
                            // The three placeholders bind in order to hash, start and end, and
                            // both bounds are inclusive. A null database gives a null cursor,
                            // which counts as a failed request.
                            val cursor = (eventStore.database as SQLiteDatabase?)?.rawQuery(
                                "SELECT COUNT(*) as count, min(timestamp) as oldest, max(timestamp) as newest FROM Events WHERE eventHash = ? AND timestamp >= ? AND timestamp <= ?",
                                args
                            )
                            if (cursor == null) {
                                null
                            } else {
                                cursor.use {
                                    // An aggregate query without GROUP BY returns exactly one row,
                                    // so the first row is read without an empty check.
                                    it.moveToFirst()
                                    EventHistoryCount(it.getInt(0), it.getLong(1), it.getLong(2))
                                }
                            }
                        } catch (e: Exception) {
                            // The error is logged and becomes null, which the loop then marks as a
                            // failed request.
                            ImageComposables.logError(
                                "MobileCore", "AndroidEventHistoryDatabase",
                                "Failed to execute query (%s)",
                                e.localizedMessage ?: e.message
                            )
                            null
                        } finally {
                            eventStore.closeDatabase()
                        }
                    }

                    ImageComposables.log(
                        "MobileCore", "AndroidEventHistory",
                        "EventHistoryRequest[%d] - (%d of %d) for hash(%d) with enforceOrder(%s) returned %d events",
                        requestList.hashCode(),
                        requestIndex,
                        requestList.size,
                        eventHash,
                        if (uniqueEvents) "true" else "false",
                        if (historyCount != null) historyCount.count else -1
                    )

                    // Under enforced order, a request with zero matches leaves newest and the
                    // total unchanged, but the remaining requests still run. For example, three
                    // requests where the second matches nothing give a total of 2, so the result
                    // is 0.
                    if (historyCount == null) {
                        errorOccurred = true
                    } else if (!uniqueEvents || historyCount.count != 0) {
                        newest = historyCount.newest
                        totalEvents += if (uniqueEvents) 1 else historyCount.count
                    }
                }

                // Any failed request makes the whole result -1. With order enforced, the result is
                // 1 when every request matched at least one event and 0 otherwise. Without it, the
                // result is the plain sum of all counts.
                val finalCount = if (errorOccurred) {
                    -1
                } else if (uniqueEvents && totalEvents == requestList.size) {
                    1
                } else if (!uniqueEvents || totalEvents == requestList.size) {
                    totalEvents
                } else {
                    0
                }

                // Sends the single combined count to the handler after every request has been
                // processed.
                TaggedHolder.dispatchResult(responseHandler, finalCount)
            }
        }
    }
}
