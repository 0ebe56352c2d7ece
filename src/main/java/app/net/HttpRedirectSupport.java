/*
 * Holds the HTTP methods treated as redirectable, GET and HEAD, a Logger named after Ktor's
 * HttpRedirect plugin, and a check for redirect status codes.
 */
package app.net;

import java.util.Set;

import De.CollectionUtils;

import app.find.ComposeUtils;

import app.http.HttpMethod;

import app.http.HttpStatusCode;

import sh.Logger;

public abstract class HttpRedirectSupport {
    public static final Set redirectableMethods;
    public static final Logger redirectPluginName;

    static {
        HttpMethod httpMethod = HttpMethod.Get;
        redirectableMethods = CollectionUtils.setOf(new HttpMethod[]{HttpMethod.Get, HttpMethod.Head});
        redirectPluginName = ComposeUtils.getLogger("io.ktor.client.plugins.HttpRedirect");
    }

    /**
     * Statuses are compared by numeric value, so a status object built elsewhere with the same
     * code still matches. For example, 301, 302, 303, 307 and 308 give true, and 304 gives false.
     */
    public static final boolean isRedirectStatus(HttpStatusCode statusCode) {
        int value = statusCode.value;
        return value == HttpStatusCode.MovedPermanently.value || value == HttpStatusCode.Found.value || value == HttpStatusCode.TemporaryRedirect.value
                || value == HttpStatusCode.PermanentRedirect.value || value == HttpStatusCode.SeeOther.value;
    }
}
