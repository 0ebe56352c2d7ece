package app.article;

import app.solratix.InkWebView;
import app.solratix.WebViewState;
import app.solratix.InkWebViewBridge;
import logging.AppLogger;
import app.web.WebViewNavigator;

/**
 * Holds the web view, state, bridge and navigator of a cached article. A release requested while
 * the ref is in use is deferred until it is no longer in use.
 */
public final class ArticleCacheRef {
    public InkWebView webView;
    public WebViewState state;
    public InkWebViewBridge bridge;
    public WebViewNavigator navigator;
    public boolean inUse;
    public boolean pendingRelease;

    public final void setInUse(boolean inUse) {
        this.inUse = inUse;
        // A release requested while in use runs here; the flag is cleared first so it runs once.
        if (!inUse && this.pendingRelease) {
            AppLogger.logger.log("%s", "article cache ref not in use anymore, do pending cleanup");
            this.pendingRelease = false;
            releaseRefs();
        }
    }

    public final void releaseRefs() {
        // When in use, the fields are kept and the release is deferred until setInUse(false).
        if (!this.inUse) {
            AppLogger.logger.log("%s", "release webView, state, bridge, navigator refs");
            this.webView = null;
            this.state = null;
            this.bridge = null;
            this.navigator = null;
        } else {
            AppLogger.logger.log("%s", "article cache ref is in use, schedule for release when not needed anymore");
            this.pendingRelease = true;
        }
    }
}
