/*
 * Reports when the whole process moves to the background or comes back to the foreground, using
 * the process-wide lifecycle. The observer registers itself when constructed and stays registered
 * until stopListeningForApplicationLifecycleCallbacks is called. appInBackground starts from the
 * current process state and changes only on ON_STOP and ON_RESUME. Each callback therefore fires
 * once per real transition, and repeated events of the same kind are ignored.
 */
package fi.selbenix.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tracks application lifecycle events ON_STOP, and ON_RESUME of the application. Events are sent to a callback when latter occurs.
 */
class ApplicationLifecycle(private val callbacks: Callbacks) : LifecycleEventObserver {

    private val processLifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()

    init {
        processLifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * STARTED counts as background: only a resumed process is treated as being in the foreground.
     */
    var appInBackground: Boolean = when (processLifecycleOwner.lifecycle.currentState) {
        Lifecycle.State.DESTROYED,
        Lifecycle.State.INITIALIZED,
        Lifecycle.State.CREATED,
        Lifecycle.State.STARTED -> true
        Lifecycle.State.RESUMED -> false
    }
        private set

    /**
     * Every event other than ON_STOP and ON_RESUME is ignored, including ON_PAUSE and ON_DESTROY.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                if (appInBackground.not()) {
                    appInBackground = true
                    callbacks.onAppToBackground()
                }
            }

            Lifecycle.Event.ON_RESUME -> {
                if (appInBackground) {
                    appInBackground = false
                    callbacks.onAppToForeground()
                }
            }

            else -> { /* no-op */
            }
        }
    }

    fun stopListeningForApplicationLifecycleCallbacks() {
        processLifecycleOwner.lifecycle.removeObserver(this)
    }

    interface Callbacks {
        fun onAppToForeground()
        fun onAppToBackground()
    }
}
