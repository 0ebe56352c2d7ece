/*
 * Builds, on demand, a composable slot for a link whose URL gains a darkMode query parameter.
 * invoke() receives the base URL and two flags. Only when the enabled flag is set and the URL is
 * non-empty does it rewrite the URL, wrap it with navigator and onClick in a ComposeSlot, and
 * store that in sourceState.content. Otherwise it returns null and leaves sourceState untouched.
 */
package app.feed;

import android.net.Uri;
import app.layout.ContentSlot;
import app.util.ResultUtils;

public final class DarkModeLinkContent implements Qe.q_2 {
    public final boolean darkMode;
    public final ContentSlot sourceState;
    public final h0.l_2 navigator;
    public final Qe.a_2 onClick;

    public DarkModeLinkContent(boolean z, ContentSlot contentSlot, h0.l_2 navigationTarget, Qe.a_2 onClickAction) {
        this.darkMode = z;
        this.sourceState = contentSlot;
        this.navigator = navigationTarget;
        this.onClick = onClickAction;
    }

    @Override
    public final Object invoke(Object str, Object bool, Object bool2, Object composer, Object num) {
        String baseUrl = (String) str;
        boolean darkMode = (Boolean) bool;
        boolean isEnabled = (Boolean) bool2;
        V.q_2 composer2 = (V.q_2) composer;
        ((Number) num).intValue();
        composer2.W(-706800939);
        d0.b_2 rememberComposableLambda = null;
        // A null or empty URL, or a false enabled flag, skips all of this, so the method returns
        // null.
        if (isEnabled && baseUrl != null && baseUrl.length() != 0) {
            Object urlResult;
            boolean useDarkMode = DarkModeLinkContent.this.darkMode;
            try {
                Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
                StringBuilder sb = new StringBuilder();
                // The query value comes from the darkMode field, not the darkMode argument; a base
                // of "/page" with the field true becomes "/page?darkMode=true".
                sb.append(useDarkMode);
                urlResult = builder.appendQueryParameter("darkMode", sb.toString()).toString();
            } catch (Throwable e) {
                // Any exception thrown while parsing or appending is turned into a result value
                // instead of propagating.
                urlResult = ResultUtils.createFailure(e);
            }
            Object fallbackResult = baseUrl;
            // When urlResult is a Ce.l_2, the plain base URL is used instead of a rewritten one.
            if (urlResult instanceof Ce.l_2) {
                urlResult = fallbackResult;
            }

            // The darkMode argument, not the field, is handed to ComposeSlot together with the
            // chosen URL.
            rememberComposableLambda = d0.g_2.b(composer2, -1021961853, new ComposeSlot(this.navigator, (String) urlResult, darkMode, this.onClick));
            this.sourceState.content = rememberComposableLambda;
        }


        // t(false) runs on both paths, so it is always paired with the W call at the start.
        composer2.t(false);
        return rememberComposableLambda;
    }
}
