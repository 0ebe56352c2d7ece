/*
 * Holds a PluginSetup built with argument 5 and an attribute key named RequestLifecycle.
 */
package app.net;

import app.http2.AttributeKey;

public final class RequestLifecycleDefaults {
    public static final PluginSetup lifecyclePluginKey = new PluginSetup(5);
    public static final AttributeKey requestLifecycleKey = new AttributeKey("RequestLifecycle");
}
