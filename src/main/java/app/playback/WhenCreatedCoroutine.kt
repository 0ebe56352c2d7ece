package app.playback

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenCreated
import app.dispatch4.FloatState
import kotlinx.coroutines.flow.Flow

// Collects the supplied flow once the owner is at least created.
suspend fun whenCreated(
    lifecycleOwner: LifecycleOwner,
    onClick: () -> Flow<Any?>,
    scope: FloatState,
) {
    // Runs the block only while the owner is at least created and cancels it on destroy.
    lifecycleOwner.lifecycle.whenCreated {
        collectFlow(onClick, scope)
    }
}
