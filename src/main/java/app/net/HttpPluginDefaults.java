/*
 * Holds static plugin constants: a PluginSetup built with 4, an attribute key named HttpRedirect
 * and a StringCodec built with 15.
 */
package app.net;

import app.http2.AttributeKey;

import h6.StringCodec;

public final class HttpPluginDefaults {
    public static final PluginSetup defaultPluginKey = new PluginSetup(4);
    public static final AttributeKey httpRedirectAttributeKey = new AttributeKey("HttpRedirect");
    public static final StringCodec defaultHandlerFactory = new StringCodec(15);
}
