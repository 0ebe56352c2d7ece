/*
 * Bundles several unrelated factory roles in one class, and its integer kind picks the behavior.
 * get returns a Boolean, Int or String depending on kind, and createCipher returns a KeyFactory or
 * MessageDigest. toString names a shape for one kind, and the subtitle-factory methods accept no
 * formats. The companion keeps a queue of AsyncTimeout nodes sorted by timeoutAt behind a shared
 * sentinel head: scheduleTimeout inserts nodes and signals the shared condition when the front
 * changes, while awaitTimeout waits on that condition, pops due nodes and returns null whenever
 * its caller should simply call again. It also holds a case-insensitive class-file name filter and
 * a dash-tolerant lookup of ImageSourceType entries.
 */
package app.util3

import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N2_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.P2_2
import com.google.android.gms.internal.measurement.R2_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.U3_2
import com.google.android.gms.internal.measurement.V3
import com.google.android.gms.internal.measurement.W3_2
import com.google.android.gms.internal.measurement.X3_2
import com.google.android.gms.internal.measurement.Z3_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.h3
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.j3
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.internal.measurement.z3_2

import crypto.EngineFactory
import files.AsyncTimeout
import files.FilePath
import graphics.Dimension
import feed.model.ImageSourceType
import shapes.Outline
import shapes.RectangleOutline
import shapes.Shape
import subtitle.SubtitleParser
import subtitle.SubtitleParserFactory
import units.Density
import units.LayoutDirection
import watchdog.WatchdogThread

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Each instance carries one kind value that get, createCipher and toString switch on, and they
 * test different values: 0 to 11 for get, 26 for createCipher and 18 for toString. So one kind can
 * pick an explicit branch in one method and the default branch in another.
 */
class ImageSourceFactory(
    val kind: Int,
) : ValueSource, Shape, SubtitleParserFactory, EngineFactory {

    /**
     * Delegates with kind 25, which falls to the default branch of get, makes createCipher return
     * a MessageDigest and keeps the default toString.
     */
    constructor(
        density: Dimension,
        intensity: Dimension,
    ) : this(25) {
        if (!(0.0f <= 0.0f)) {
            throw IllegalArgumentException()
        }
    }

    companion object {
        var instance: ImageSourceFactory? = null

        // Inserts node into the watchdog queue, which is ordered by remaining time.
        fun scheduleTimeout(node: AsyncTimeout, timeoutNanos: Long, hasDeadline: Boolean) {
            // The first call creates the sentinel head and starts a single daemon watchdog thread,
            // so that thread never keeps the process alive; later calls reuse both.
            if (AsyncTimeout.head == null) {
                AsyncTimeout.head = AsyncTimeout()
                val thread = WatchdogThread("Okio Watchdog")
                thread.isDaemon = true
                thread.start()
            }

            val startTime = System.nanoTime()
            // With both a timeout and a deadline the earlier one wins: a 5 s timeout and a
            // deadline 3 s away give timeoutAt = startTime + 3 s. With neither there is nothing to
            // wait for, so the call fails with AssertionError.
            if (timeoutNanos != 0L && hasDeadline) {
                node.timeoutAt = startTime + kotlin.math.min(timeoutNanos, node.deadlineNanoTime() - startTime)
            } else if (timeoutNanos != 0L) {
                node.timeoutAt = startTime + timeoutNanos
            } else {
                if (!hasDeadline) throw AssertionError()
                node.timeoutAt = node.deadlineNanoTime()
            }

            // Times are compared as distances from startTime rather than as raw nanoTime values,
            // which keeps the order correct even if nanoTime wraps around.
            val remainingNanos = node.timeoutAt - startTime
            var previous = AsyncTimeout.head!!

            // The walk passes every node due no later than this one, so nodes with equal times
            // keep insertion order and the new node lands before the first strictly later node, or
            // at the tail.
            var next: AsyncTimeout?

            while (true) {
                next = previous.next

                if (next != null) {
                    if (remainingNanos < next.timeoutAt - startTime) {
                        break
                    }

                    previous = next
                    continue
                }

                break
            }

            node.next = next
            previous.next = node

            // Only a new front node changes how long the waiting side must sleep, so only then is
            // the condition signalled.
            if (previous == AsyncTimeout.head) {
                AsyncTimeout.condition.signal()
            }
        }

        /**
         * The suffix check ignores case: "A.CLASS" and "a.class" both give false, "a.txt" gives
         * true.
         */
        fun isNotClassFile(zipPath: FilePath): Boolean {
            return !zipPath.name.endsWith(".class", true)
        }

        /**
         * The !! assumes scheduleTimeout has already created the head; before that first call it
         * throws.
         */
        @Throws(InterruptedException::class)
        fun awaitTimeout(): AsyncTimeout? {
            var head = AsyncTimeout.head!!
            val first = head.next
            // With an empty queue it waits up to idleTimeoutMillis. Returning the head itself
            // means the queue stayed empty for the whole idle period, while null means a node
            // arrived or the wait ended early.
            if (first == null) {
                val startNanos = System.nanoTime()
                AsyncTimeout.condition.await(AsyncTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS)
                // The head is read again after waiting, since the queue may have changed during
                // the wait.
                head = AsyncTimeout.head!!
                return if (head.next == null && System.nanoTime() - startNanos >= AsyncTimeout.idleTimeoutNanos) {
                    AsyncTimeout.head
                } else {
                    null
                }
            } else {
                val now = System.nanoTime()
                val waitNanos = first.timeoutAt - now

                // The front node is not due yet, so this sleeps until it is or until a signal
                // arrives. It then returns null so the caller starts over, because an earlier node
                // may have been inserted meanwhile.
                if (waitNanos > 0L) {
                    AsyncTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                    return null
                }

                // The front node is due: it is unlinked, its link cleared and its state set to 2
                // before it is handed to the caller.
                val currentHead = AsyncTimeout.head!!
                currentHead.next = first.next
                first.next = null
                first.state = 2
                return first
            }
        }

        // Matches case-insensitively and ignores dashes in type.
        fun fromName(type: String?): ImageSourceType? {
            val normalized = if (type != null) {
                type.lowercase(Locale.ROOT).replace("-", "", false)
            } else {
                null
            }

            for (entry in ImageSourceType.entries) {
                val entryName = entry.name.lowercase(Locale.ROOT)
                if (normalized == entryName) {
                    return entry
                }
            }

            return null
        }
    }

    /**
     * The value type depends on kind: 3, 6, 7, 9 and 11 give an Int, 4 gives a String and every
     * other kind a Boolean, so callers must know their kind to cast the result. Each branch first
     * casts the holder's current object to an expected type, which throws ClassCastException on a
     * mismatch.
     */
    override fun get(): Any {
        return when (this.kind) {
            0 -> {
                val flags = L3_2.b.get() as K3_2
                flags as N3_2
                N3_2.c.a() as Boolean
            }

            1 -> {
                val flags = i3_2.b.get() as l3_2
                flags as k3_2
                k3_2.b.a() as Boolean
            }

            2 -> {
                val flags = X3_2.b.get() as W3_2
                flags as Z3_2
                Z3_2.a.a() as Boolean
            }

            3 -> {
                val flags = P2_2.b.get() as N2_2
                flags as R2_2
                // The Long is narrowed with toInt, so a value outside the Int range keeps only its
                // low 32 bits: 4294967297 becomes 1.
                Integer.valueOf(
                    (R2_2.K.a() as Long).toInt()
                )
            }

            4 -> {
                val flags = P2_2.b.get() as N2_2
                flags as R2_2
                R2_2.y.a() as String
            }

            5 -> {
                val flags = S3_2.b.get() as V3
                flags as U3_2
                U3_2.d.a() as Boolean
            }

            6 -> {
                val flags = P2_2.b.get() as N2_2
                flags as R2_2
                Integer.valueOf(
                    (R2_2.O.a() as Long).toInt()
                )
            }

            7 -> {
                val flags = P2_2.b.get() as N2_2
                flags as R2_2
                Integer.valueOf(
                    (R2_2.S.a() as Long).toInt()
                )
            }

            8 -> {
                val flags = S3_2.b.get() as V3
                flags as U3_2
                U3_2.c.a() as Boolean
            }

            9 -> {
                val flags = P2_2.b.get() as N2_2
                flags as R2_2
                Integer.valueOf(
                    (R2_2.M.a() as Long).toInt()
                )
            }

            10 -> {
                val flags = h3.b.get() as g3_2
                flags as j3
                j3.b.a() as Boolean
            }

            11 -> {
                val flags = P2_2.b.get() as N2_2
                flags as R2_2
                Integer.valueOf(
                    (R2_2.J.a() as Long).toInt()
                )
            }

            else -> {
                val flags = z3_2.b.get() as y3_2
                flags as B3_2
                B3_2.c.a() as Boolean
            }
        }
    }

    override fun createOutline(
        offset: Long,
        direction: LayoutDirection,
        density: Density,
    ): Outline {
        // The outline is built from offset alone, so layout direction and density never change it.
        return RectangleOutline(geometry.sizeToRect(offset))
    }

    /**
     * Reports cue type 1 whatever the format.
     */
    override fun getCueType(format: androidx.media3.common.b_2): Int {
        return 1
    }

    /**
     * Kind 26 yields a KeyFactory and any other kind a MessageDigest. A null provider lets JCA
     * search the installed providers in preference order, and an algorithm no provider offers
     * throws NoSuchAlgorithmException.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun createCipher(algorithm: String, provider: Provider?): Any {
        return when (this.kind) {
            26 -> if (provider == null) {
                KeyFactory.getInstance(algorithm)
            } else {
                KeyFactory.getInstance(algorithm, provider)
            }

            else -> if (provider == null) {
                MessageDigest.getInstance(algorithm)
            } else {
                MessageDigest.getInstance(algorithm, provider)
            }
        }
    }

    /**
     * Every format is rejected, matching supportsMimeType, which always answers false, so callers
     * that check support first never reach this throw.
     */
    override fun createParser(format: androidx.media3.common.b_2): SubtitleParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun supportsMimeType(format: androidx.media3.common.b_2): Boolean {
        return false
    }

    override fun toString(): String {
        // Only kind 18 has a fixed name; every other kind falls back to the default
        // class-name-and-hash form.
        return when (this.kind) {
            18 -> "RectangleShape"
            else -> super.toString()
        }
    }
}
