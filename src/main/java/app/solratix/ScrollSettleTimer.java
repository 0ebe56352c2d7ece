/*
 * A single 300 ms countdown with no useful ticks. When it finishes, it reports an IdleState at the
 * web view's current scroll offset to the view's state, if that state exists.
 */
package app.solratix;

import android.os.CountDownTimer;

public final class ScrollSettleTimer extends CountDownTimer {
    public final InkWebView webView;

    public ScrollSettleTimer(InkWebView webView) {
        // The interval equals the duration, so the countdown has no intermediate steps to act on.
        super(300L, 300L);
        this.webView = webView;
    }

    public void onTick(long millisUntilFinished) {}

    public void onFinish() {
        InkWebView view = this.webView;
        WebViewState state = view.getState();
        if (state != null) {
            IdleState idle = new IdleState(view.getScrollY());
            state.updateContent(idle);
        }
    }
}
