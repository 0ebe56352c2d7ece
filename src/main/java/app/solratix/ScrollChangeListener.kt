package app.solratix

import android.view.View

class ScrollChangeListener(val webView: InkWebView) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (v == webView) {
            // Restart the scroll settle timer
            webView.scrollIdleTimer.run {
                // Cancel then start so the timer fires only after scrolling has been still for its
                // full period.
                cancel()
                start()
            }
            // Movement from or to the top is classed by position alone, not by the delta.
            if (oldScrollY == 0) {
                // From top, any scroll is a scroll down
                webView.state?.updateContent(DownState(scrollY))
            } else if (scrollY == 0) {
                // To top, any scroll is a scroll up
                webView.state?.updateContent(UpState(scrollY))
            } else {
                val scroll = oldScrollY - scrollY
                // A zero delta counts as up.
                if (scroll >= 0) {
                    webView.state?.updateContent(UpState(scrollY))
                } else {
                    webView.state?.updateContent(DownState(scrollY))
                }
            }
        }
    }
}
