package app.deeplink

import android.app.Activity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.AppLogger as AppLog

class DeeplinkHandler {

  /**
   * Replay of one means a late collector still gets the newest event; DROP_OLDEST keeps tryEmit
   * from ever failing.
   */
  private val eventChannel: MutableSharedFlow<DeeplinkEvent?> = MutableSharedFlow(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )
  val events: SharedFlow<DeeplinkEvent?> = eventChannel.asSharedFlow()

  // Whether this build offers the features that the PersonalizedContent and Widgets onboarding
  // steps introduce: it ships both (the personalized-content setting, the news widget).
  val personalizationAvailable: Boolean = true
  val widgetsAvailable: Boolean = true

  fun handleLifecycleEvent(activity: Activity?, event: Lifecycle.Event) {
    AppLog.log(TAG, "HandleLifecycleEvent - event = $event")
    // ON_RESUME is checked too, so a link delivered to an already created activity is still seen.
    if (event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_RESUME) {
      val intent = activity?.intent
      AppLog.log(TAG, "HandleLifecycleEvent - intent = $intent")
      val uri = intent?.getStringExtra("key_deep_link_uri")
      if (uri != null) {
        AppLog.log(TAG, "DeeplinkEvent forwarded - URI: $uri")
        eventChannel.tryEmit(
          DeeplinkEvent(
            uri,
            analyticsAppSource = intent.getStringExtra("key_deep_link_analytics_app_source")
          )
        )
        // Removing the extra keeps the next ON_RESUME on the same intent from emitting the link
        // again.
        intent.removeExtra("key_deep_link_uri")
      } else if (event == Lifecycle.Event.ON_CREATE) {
        // No URI on creation: emit an empty event.
        AppLog.log(TAG, "Empty event sent (no URI and onCreate)")
        // Null is only sent on ON_CREATE, telling collectors that this launch carried no deep
        // link.
        eventChannel.tryEmit(null)
      }
    } // else: Other lifecycle events are ignored.
  }

  companion object {
    private const val TAG = "InkDeeplink"
  }

}
