/*
 * Holds a Logger named after Ktor's HttpRequestLifecycle client plugin.
 */
package app.net;

import app.find.ComposeUtils;

import sh.Logger;

public abstract class RequestLifecycleNames {
    public static final Logger requestLifecycleName = ComposeUtils.getLogger("io.ktor.client.plugins.HttpRequestLifecycle");
}
