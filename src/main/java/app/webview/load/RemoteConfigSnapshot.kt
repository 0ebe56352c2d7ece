package app.webview.load

import app.connectivity.LocationStatus
import app.events.EditConsents
import app.events.GetUserLocation
import app.events.PlayerEvent
import app.events.RequestSession
import app.events.SessionInfo
import app.events.SessionInfoEvent
import app.events.UnknownEvent
import consent.ConsentManager
import kotlinx.coroutines.flow.first
import session2.SessionManager2

/**
 * The web bridge's message handler: answers a page's request with the event the page waits for,
 * or [UnknownEvent] when there is nothing to send back. The session token request gets the stored
 * session (refreshed first when the page forces it, none while signed out); the location request
 * gets the device's location when a location permission is granted; a consent edit opens the
 * consent manager's privacy manager and sends nothing back.
 */
class RemoteConfigSnapshot(
    val locationProvider: LocationStatus,
    private val sessionManager: SessionManager2,
    private val consentManager: ConsentManager,
) {
    suspend fun handleMessage(event: PlayerEvent): PlayerEvent = when (event) {
        is RequestSession -> {
            val session = if (event.forceRefresh) sessionManager.refreshSession() else sessionManager.observeSession().first()
            SessionInfoEvent(session?.let { SessionInfo(it.sessionToken, it.receivedAtSeconds) })
        }
        is GetUserLocation -> LocationFetchJob(this, event).run() ?: UnknownEvent.INSTANCE
        is EditConsents -> {
            consentManager.editConsents()
            UnknownEvent.INSTANCE
        }
        else -> UnknownEvent.INSTANCE
    }
}

/** The same handler under the name the session request's subscriber and the location permission's answer use. */
typealias ResultSource = RemoteConfigSnapshot
