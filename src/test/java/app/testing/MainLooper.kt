package app.testing

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (the view models' scope) until [done] holds, for up to 30 s: background work on a busy machine can take longer than the looper's turns. */
internal fun settle(done: () -> Boolean) {
    val deadline = System.nanoTime() + 30_000_000_000L
    while (System.nanoTime() < deadline) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        Thread.sleep(5)
    }
    fail("timed out")
}
