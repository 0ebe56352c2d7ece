/*
 * Links a ReporterSource to a predicate until the source reports fully drawn. On construction it
 * runs invoke at once if the source has already reported, or else joins onReportCallbacks. While
 * the source is unreported, it also counts itself in reporterCount and observes reads of the
 * predicate. release takes the count back and, when the last one leaves, posts reportRunnable
 * once. Every access to the source's shared fields holds reporter.lock.
 */
package lambdas

import callbacks.ReportCallback
import kotlin.jvm.internal.Ref
import references.MemberReference
import reporting.ReporterSource
import snapshots.ReporterObserver

class ReporterSubscription(
    val reporter: ReporterSource,
    val predicate: () -> Boolean,
) : () -> Unit {
    val observer: ReporterObserver = ReporterObserver(Function0Invoker.ACTION).also { it.start() }
    val observeReporterRef: MemberReference = MemberReference(
        1,
        this,
        ReporterSubscription::class.java,
        "observeReporter",
        "observeReporter(Lkotlin/jvm/functions/Function0;)V",
        0,
        7,
    )

    init {
        // Run at once if the source has already reported, else wait for it
        val alreadyReported: Boolean
        // The check and the add share one lock, so a report cannot slip in between them.
        synchronized(reporter.lock) {
            if (reporter.isFullyDrawnReported) {
                alreadyReported = true
            } else {
                reporter.onReportCallbacks.add(this)
                alreadyReported = false
            }
        }
        if (alreadyReported) {
            invoke()
        }

        val fullyDrawn = synchronized(reporter.lock) { reporter.isFullyDrawnReported }
        if (!fullyDrawn) {
            // Register as a pending reporter
            synchronized(reporter.lock) {
                if (!reporter.isFullyDrawnReported) {
                    reporter.reporterCount++
                }
            }
            val done = Ref.BooleanRef()
            observer.observeReads(predicate, observeReporterRef, ReportCallback(done, 6, predicate))
            // If observeReads set done, the subscription releases itself right away.
            if (done.element) {
                release()
            }
        }
    }

    fun release() {
        observer.clearScope(predicate)
        val source = reporter
        val fullyDrawn = synchronized(source.lock) { source.isFullyDrawnReported }
        if (!fullyDrawn) {
            synchronized(source.lock) {
                if (!source.isFullyDrawnReported) {
                    var count = source.reporterCount
                    // The count > 0 guard keeps reporterCount from going negative; e.g. count 1
                    // drops to 0 and, with reportPosted false, posts reportRunnable, while a later
                    // release finds count 0 and does nothing.
                    if (count > 0) {
                        count--
                        source.reporterCount = count
                        // Last pending reporter posts the report once
                        if (!source.reportPosted && count == 0) {
                            source.reportPosted = true
                            source.executor.execute(source.reportRunnable)
                        }
                    }
                }
            }
        }
        observer.clear()
        observer.applyHandle?.dispose()
    }

    override fun invoke() {
        observer.clear()
        observer.applyHandle?.dispose()
    }
}
