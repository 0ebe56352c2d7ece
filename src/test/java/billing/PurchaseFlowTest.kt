/*
 * Runs PurchaseFlow with a BillingManager in a Robolectric activity that has no Play Store and
 * expects a BillingUnavailable outcome. The coroutine starts on the test thread, and the main
 * looper is idled in steps until the outcome is ready.
 */
package billing

import android.os.Looper
import androidx.activity.ComponentActivity
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    @Test fun withoutPlayStoreThePurchaseEndsUnpaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Unconfined runs the purchase on this thread until its first suspension.
        val result = CoroutineScope(Dispatchers.Unconfined).async { PurchaseFlow(BillingManager(activity)).purchase(activity) }
        // At most 100 steps of 50 ms (five seconds of looper time) let the main-thread billing
        // callbacks run.
        repeat(100) { if (!result.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // getCompleted throws if the purchase has still not finished, which fails the test.
        val outcome = result.getCompleted()
        assertTrue("$outcome", outcome is BillingUnavailable)
    }
}
