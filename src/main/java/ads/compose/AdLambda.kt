/*
 * Packs two unrelated callbacks into one function object, with the private constructor's kind
 * choosing the branch in invoke. The public constructors are the only way to set kind. The
 * AdPosition constructor sets kind 0, which turns a CacheDrawScope into a draw result that paints
 * a measured slot label. The LifecycleOwner constructor sets kind 1, which turns a
 * DisposableEffectScope into a lifecycle observer that is removed again on dispose. The caller
 * must pass the scope type that matches the kind, or the cast in invoke throws.
 */
package ads.compose

import android.os.SystemClock
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import feed.model.AdPosition

class AdLambda private constructor(
    private val kind: Int,
    private val subject: Any,
    private val dependency: Any,
    private val value: Long
) : (Any?) -> Any? {
    constructor(ad: AdPosition, textMeasurer: TextMeasurer, textColor: Long) :
        this(0, ad, textMeasurer, textColor)

    /**
     * The arguments are stored in swapped order: the callback state becomes dependency and the
     * timeout becomes value.
     */
    constructor(lifecycleOwner: LifecycleOwner, timeoutMillis: Long, currentOnExpired: State<() -> Unit>) :
        this(1, lifecycleOwner, currentOnExpired, timeoutMillis)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Debug label drawn over the ad slot.
                val scope = p1 as CacheDrawScope
                val ad = subject as AdPosition
                val textMeasurer = dependency as TextMeasurer
                val layout = textMeasurer.measure("Ad: slot=${ad.slotIdentifier}, id=${ad.id}")
                scope.onDrawBehind {
                    // value holds the packed color bits, so converting it to ULong rebuilds the
                    // same Color.
                    drawText(layout, color = Color(value.toULong()))
                }
            }
            else -> {
                val scope = p1 as DisposableEffectScope
                val lifecycleOwner = subject as LifecycleOwner
                @Suppress("UNCHECKED_CAST")
                val currentOnExpired = dependency as State<() -> Unit>
                // Long.MAX_VALUE means "not stopped": elapsedRealtime minus it is hugely negative,
                // so an ON_START without an earlier ON_STOP never fires for a non-negative
                // timeout.
                var stoppedAt = Long.MAX_VALUE
                // Reports expiry when the owner comes back after being stopped for at least the timeout.
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_STOP -> stoppedAt = SystemClock.elapsedRealtime()
                        Lifecycle.Event.ON_START -> {
                            // For example, stopped at 10000 ms and started at 70000 ms with a
                            // 60000 ms timeout gives 60000 >= 60000, so expiry fires.
                            if (SystemClock.elapsedRealtime() - stoppedAt >= value) {
                                // Reading the State here calls whichever callback is current at
                                // start time, not the one captured at creation.
                                currentOnExpired.value()
                            }
                            // Resetting after each start keeps a repeated ON_START from firing
                            // again until another stop is recorded.
                            stoppedAt = Long.MAX_VALUE
                        }
                        else -> Unit
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                scope.onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
        }
    }
}
