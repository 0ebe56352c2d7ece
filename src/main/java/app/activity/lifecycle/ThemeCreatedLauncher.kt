/*
 * Keeps a theme observer collecting while the activity is at least CREATED, and restarts it after
 * each return to that state.
 */
package app.activity.lifecycle

import fi.fenravo.ink.al.AlMainActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal class ThemeCreatedLauncher(private val activity: AlMainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) { ThemeObserverCoroutine(activity)(this) }
    }
}
