/*
 * Starts a new RemoteConfigCoroutine run each time the activity reaches RESUMED, and cancels it
 * once the activity leaves that state.
 */
package app.activity.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import fi.fenravo.ink.al.AlMainActivity
import kotlinx.coroutines.CoroutineScope

internal class ResumedStateLauncher(private val activity: AlMainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.RESUMED) { RemoteConfigCoroutine(activity)(this) }
    }
}
