/*
 * Adapts a single-argument callback to feed, image, theme and web view events, with kind choosing
 * the conversion: wrapping the event in a FeedState or settings type, replacing it with a fixed
 * ThemeMode, logging image load errors before forwarding, or acting on a WebView.
 */
package app.feed

import ads.banner.OnLongClickAdapter
import android.view.View
import android.webkit.WebView
import app.facsimile.ThemeMode
import app.settings.BooleanValue
import app.settings.DebugPlayerOption
import app.settings.ThemeSwitchOption
import feed.model.Teaser
import image.ErrorState
import scroll.ScrollEvent
import topbar.action.ActionEvent

/**
 * Forwards feed UI events to a callback; [kind] selects how the event is wrapped or handled.
 */
internal class EventLambda(val kind: Int, val cb: ((Any?) -> Unit)?) : (Any?) -> Unit {
    override fun invoke(ev: Any?) {
        when (kind) {
            0 -> cb!!(FeedState.ItemClickEvent(ev as Teaser))
            1 -> cb!!(FeedState.ActionUiEvent(ev as ActionEvent))
            2 -> cb!!(FeedState.ActionUiEvent(ev as ActionEvent))
            3 -> {
                val errorState = ev as ErrorState
                com.sourcepoint.cmplibrary.campaign.a_2.r("On load error: ", errorState.result.throwable.message, "TeaserImage")
                // Unlike most kinds, the error kinds accept a null callback and still log.
                cb?.invoke(errorState)
            }
            4 -> cb!!(ThemeMode.Light)
            5 -> cb!!(ThemeMode.System)
            6 -> cb!!(ThemeMode.Dark)
            7 -> {
                val view = ev as View
                // Views other than WebView are dropped without a call.
                if (view is WebView) cb!!(view)
            }
            // Here cb is never invoked; it must be a LongClickHandler and becomes the WebView's
            // long-click listener.
            8 -> (ev as WebView).setOnLongClickListener(OnLongClickAdapter(cb as LongClickHandler))
            9 -> cb!!(ev as ScrollEvent)
            10 -> {
                val errorState = ev as ErrorState
                com.sourcepoint.cmplibrary.campaign.a_2.r("On load error: ", errorState.result.throwable.message, "TrackImage")
                cb?.invoke(errorState)
            }
            11 -> cb!!(ev as Float)
            12 -> cb!!(ev as Teaser)
            13 -> cb!!(DebugPlayerOption(BooleanValue.from(ev as Boolean)))
            // An int matching no ThemeMode ordinal calls nothing.
            14 -> ThemeMode.all.find { it.ordinal == ev as Int }?.let { cb!!(ThemeSwitchOption(it)) }
            else -> cb!!(FeedState.ActionUiEvent(ev as ActionEvent))
        }
    }
}
