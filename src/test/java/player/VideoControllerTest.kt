package player

import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import app.audience.testConsents
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.lang.management.ManagementFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player's metadata gets both the player's urls and the app's known consent state, however the controller's two blocks meet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class VideoControllerTest {
    @Test
    fun theKnownConsentStateKeepsThePlayersUrl() {
        val component = ApplicationProvider.getApplicationContext<AlApplication>().appComponent
        // The consent SDK's stored answer: the consent state is known from the start.
        val consentScope = CoroutineScope(Dispatchers.Default)
        val consents = testConsents(ApplicationProvider.getApplicationContext(), consentScope)

        // The worst meeting of the controller's two blocks (launched first, the urls' block), each on a thread of its own: the
        // consent collector has read the metadata and waits for the snapshot system's lock to write it, which the urls' block
        // holds while it writes its own. That block goes first so only while the collector waits holding no other lock, which
        // the block might need.
        val snapshotLock = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt", true, Snapshot::class.java.classLoader)
            .getMethod("getLock").invoke(null)
        val collector = CompletableFuture<Thread>()
        fun collectorWaitsToWriteHoldingNothing(): Boolean {
            repeat(5_000) {
                val info = ManagementFactory.getThreadMXBean().getThreadInfo(longArrayOf(collector.get().id), true, true)[0]
                if (info.lockInfo?.identityHashCode == System.identityHashCode(snapshotLock)) {
                    return info.lockedMonitors.isEmpty() && info.lockedSynchronizers.isEmpty()
                }
                Thread.sleep(1)
            }
            return false
        }
        val tasks = AtomicInteger()
        val done = CountDownLatch(2)
        val scope = CoroutineScope(SupervisorJob() + object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) {
                when (tasks.incrementAndGet()) {
                    1 -> thread {
                        if (!synchronized(snapshotLock) { collectorWaitsToWriteHoldingNothing().also { if (it) block.run() } }) block.run()
                        done.countDown()
                    }
                    2 -> thread { collector.complete(Thread.currentThread()); block.run(); done.countDown() }
                    else -> thread { block.run() }
                }
            }
        })
        val video = VideoController(
            scope, component.apiConfig.get(), component.appVariant.get(), consents, component.reducer.get(), component.devPreference.get(),
        )

        assertTrue(done.await(10, SECONDS))
        assertEquals(component.apiConfig.get().htmlBaseUrl, video.playerMetadata.value.baseHtmlUrl)
        assertEquals("CONSENT-STRING", video.playerMetadata.value.tcfConsentString)
        scope.cancel()
        consentScope.cancel()
    }
}
