package app.solratix

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import logging.LogTag
import kotlin.math.abs

open class InkWebView(
    context: Context,
    internal val networkCacheMode: Int,
    userAgent: String,
    hostingActivity: Boolean,
) : WebView(context), LifecycleEventObserver {

    var state: WebViewState? = null
        internal set

    // Scrolling
    var dragging = false

    // Custom View
    val hasCustomView: Boolean
        @SuppressLint("WebViewApiAvailability")
        get() = (webChromeClient as? InkWebChromeClient)?.customView?.get() != null

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogTag.debug("InkWebView", "onAttachedToWindow")
        (findViewTreeLifecycleOwner() ?: return).lifecycle.addObserver(this)
    }

    /** Whether the current touch sequence started right after a scroll. */
    var tapCandidate = false

    /** Whether the view has scrolled since the last cancelled tap. */
    var scrolling = false

    /** Vertical position where the current touch sequence started. */
    var touchStartY = 0f

    /** Timer restarted on every scroll change. */
    val scrollIdleTimer = ScrollSettleTimer(this)
    var lastScrollTime = 0L
    var lastRawX = 0f
    var lastRawY = 0f

    /**
     * Handles touch events on the WebView.
     * Reports drag gestures to [state] before passing the event on.
     *
     * @param event The [MotionEvent] from the user action.
     * @return the result of [handleTouchTracking].
     */
    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Multi-touch gestures such as pinch skip drag reporting entirely.
        if ((event?.pointerCount ?: 0) >= 2) {
            return handleTouchTracking(event)
        }
        val eventCoords = event?.action?.let { with(event) { Pair(rawX, rawY) } }
        // A null event goes straight to tracking and the superclass.
        when (event?.actionMasked ?: return handleTouchTracking(event)) {
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    dragging = true
                    state?.updateDimensions(StartEvent(lastRawX, lastRawY, scrollY))
                }
                // The delta is relative to the previous position; e.g. last 100, now 130 gives
                // +30, and lastRaw then moves to 130.
                val deltaX = -(lastRawX - eventCoords!!.first)
                val deltaY = -(lastRawY - eventCoords.second)
                state?.updateDimensions(DragEvent2(deltaX, deltaY, scrollY))
                lastRawX += deltaX
                lastRawY += deltaY
                return handleTouchTracking(event)
            }

            MotionEvent.ACTION_DOWN -> {
                lastRawX = eventCoords!!.first
                lastRawY = eventCoords.second
            }

            // Any lift or cancel ends the drag and zeroes the start point, so the next move
            // reports StartEvent from 0,0 unless ACTION_DOWN set it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                state?.updateDimensions(EndEvent(lastRawX, lastRawY, scrollY))
                dragging = false
                lastRawX = 0f
                lastRawY = 0f
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                lastRawX = eventCoords!!.first
                lastRawY = eventCoords.second
                return handleTouchTracking(event)
            }
        }
        return handleTouchTracking(event)
    }

    /**
     * Helper method for [onTouchEvent] to track tap and scroll states,
     * and then to delegate the event to the `super`'s [View.onTouchEvent]
     *
     * @param event The motion event to track.
     * @return `true` if the event was handled.
     */
    fun handleTouchTracking(event: MotionEvent?): Boolean {
        event?.let { e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // A touch within 50 ms of the last scroll is taken as a tap meant to stop the
                    // fling.
                    val tapCandidate = scrolling && e.eventTime - lastScrollTime < 50
                    this.tapCandidate = tapCandidate
                    touchStartY = e.y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moving more than 50 px vertically turns the touch into a real drag.
                    if (abs(touchStartY - e.y) > 50f) {
                        tapCandidate = false
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (tapCandidate) {
                        scrolling = false
                        // Turning the lift into a cancel stops the page from seeing a click from
                        // the fling-stopping tap.
                        e.action = MotionEvent.ACTION_CANCEL
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Performs a click on the WebView.
     *
     * @return `false` while scrolling, otherwise the result of the default click handling.
     */
    final override fun performClick(): Boolean {
        // Clicks are ignored while scrolling
        return if (scrolling) {
            false
        } else {
            super.performClick()
        }
    }

    /**
     * Called when the scroll position of this view changes.
     *
     * @param scrollX The current horizontal scroll origin.
     * @param scrollY The current vertical scroll origin.
     * @param oldScrollX The previous horizontal scroll origin.
     * @param oldScrollY The previous vertical scroll origin.
     */
    final override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Remember when the last scroll happened
        scrolling = true
        // Uptime matches MotionEvent.eventTime, so the 50 ms comparison above uses one clock.
        lastScrollTime = SystemClock.uptimeMillis()
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogTag.debug("InkWebView", "onDetachedFromWindow")
        (findViewTreeLifecycleOwner() ?: return).lifecycle.removeObserver(this)
    }

    /**
     * Pausing is skipped while fullscreen video is shown so playback continues.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                LogTag.debug("InkWebView", "Lifecycle.Event.ON_RESUME")
                onResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                LogTag.debug("InkWebView", "Lifecycle.Event.ON_PAUSE, hasCustomView = $hasCustomView")
                if (!hasCustomView) {
                    onPause()
                }
            }

            else -> {}
        }
    }

    final override fun reload() {
        // Clears the previous error so the UI does not keep showing it during the retry.
        state?.loadError?.value = null
        super.reload()
    }

    companion object {
        const val NO_FLAGS = 0
    }

    init {
        settings.apply {
            // User Agent
            if (userAgent.isNotEmpty()) {
                // The extra agent text is appended to the platform default, not replacing it.
                userAgentString = "$userAgentString ${userAgent}"
            }

            // Web view functionality
            javaScriptEnabled = true
            databaseEnabled = true // Enables database storage API for sites that use it
            // Zoom is supported only when hosted in an activity; the on-screen buttons stay hidden
            // either way.
            setSupportZoom(hostingActivity)
            builtInZoomControls = hostingActivity
            displayZoomControls = false // zoom buttons should be hidden
            domStorageEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = true
            allowContentAccess = true
            loadWithOverviewMode = true
            // Needed with javaScriptCanOpenWindowsAutomatically for onCreateWindow to be called.
            setSupportMultipleWindows(true)
            cacheMode = networkCacheMode
        }

        // Make focusable for touch events and keyboard inputs
        isFocusable = true
        isFocusableInTouchMode = true
        setBackgroundColor(Color.TRANSPARENT)

        // This switch is process-wide and applies to every WebView.
        WebView.setWebContentsDebuggingEnabled(false)
        // Scroll direction for state is reported from this listener, separate from
        // onScrollChanged.
        setOnScrollChangeListener(ScrollChangeListener(this))
    }
}
