package fi.selbenix.common.rx

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** Runs work on the main (UI) thread, posted to its looper. */
object UiScheduler {
    private val handler = Handler(Looper.getMainLooper())

    val scheduler: Scheduler = Schedulers.from { handler.post(it) }
}
