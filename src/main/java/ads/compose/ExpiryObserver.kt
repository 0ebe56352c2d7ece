/*
 * Fires an expiry callback from player lifecycle events. A pause stores a deadline of now plus
 * durationMillis in the shared expiryTime; a later resume at or after it invokes the function
 * currently in currentOnExpired.
 */
package ads.compose

import app.lifecycle.LifecycleEvent
import app.lifecycle.LifecycleObserver
import app.lifecycle.VideoPlayerState
import app.datetime.DateTime
import androidx.compose.runtime.State
import app.state.MutableBatchFlow
import java.time.Clock
import kotlin.jvm.internal.Ref

class ExpiryObserver(
    val expiryTime: Ref.LongRef,
    val durationMillis: Long,
    currentOnExpired: MutableBatchFlow
) : LifecycleObserver{
    val currentOnExpired: State<Any?> = currentOnExpired

    override fun onStateChanged(source: VideoPlayerState?, event: LifecycleEvent?) {
        // For example, pausing at 1000 ms with durationMillis 500 stores 1500, and resuming at
        // 1500 or later fires.
        if(event == LifecycleEvent.ON_RESUME &&
            DateTime(Clock.systemUTC().instant()).millis >= expiryTime.element){
            (currentOnExpired.getValue() as Function0<*>).invoke()
        } else if(event == LifecycleEvent.ON_PAUSE){
            expiryTime.element =
                DateTime(Clock.systemUTC().instant()).millis + durationMillis
        }
    }
}
