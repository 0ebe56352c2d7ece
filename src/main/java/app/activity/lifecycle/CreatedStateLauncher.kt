/*
 * Runs a fresh content-apply pass each time the activity reaches CREATED, and cancels it when the
 * lifecycle falls below that state.
 */
package app.activity.lifecycle

import fi.fenravo.ink.al.AlMainActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal class CreatedStateLauncher(private val activity: AlMainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) { ContentApplyCoroutine(activity)(this) }
    }
}
