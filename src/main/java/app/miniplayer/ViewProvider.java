/*
 * Function that returns the custom view currently stored in the given WebViewState; kind is kept,
 * but both switch branches return the same thing.
 */
package app.miniplayer;

import kotlin.jvm.functions.Function0;

import android.view.View;

import app.solratix.WebViewState;

/**
 * Supplies the page's fullscreen view held in the web view state when invoked.
 */
public final class ViewProvider implements Function0 {
    public final int kind;
    public final WebViewState binding;

    public ViewProvider(WebViewState webViewState, int kind) {
        this.kind = kind;
        this.binding = webViewState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The state value is read on every call, so callers get the latest view, or null
                // when the state holds null.
                return (View) this.binding.getCustomView().getValue();
            default:
                return (View) this.binding.getCustomView().getValue();
        }
    }
}
