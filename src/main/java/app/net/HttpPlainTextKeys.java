/*
 * Holds a Logger named after Ktor's HttpPlainText client plugin.
 */
package app.net;

import app.find.ComposeUtils;

import sh.Logger;

public abstract class HttpPlainTextKeys {
    public static final Logger plainTextPluginKey = ComposeUtils.getLogger("io.ktor.client.plugins.HttpPlainText");
}
