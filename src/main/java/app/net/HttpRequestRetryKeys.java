/*
 * Defines a Logger named after Ktor's HttpRequestRetry plugin. It also defines five attribute
 * keys, named for the per-request retry settings: maximum retries, retry checks for responses and
 * for exceptions, request changes and retry delay.
 */
package app.net;

import app.find.ComposeUtils;

import app.http2.AttributeKey;

import sh.Logger;

public abstract class HttpRequestRetryKeys {
    public static final Logger httpRequestRetryName = ComposeUtils.getLogger("io.ktor.client.plugins.HttpRequestRetry");
    public static final AttributeKey maxRetriesKey = new AttributeKey("MaxRetriesPerRequestAttributeKey");
    public static final AttributeKey shouldRetryKey = new AttributeKey("ShouldRetryPerRequestAttributeKey");
    public static final AttributeKey shouldRetryOnExceptionKey = new AttributeKey("ShouldRetryOnExceptionPerRequestAttributeKey");
    public static final AttributeKey modifyRequestKey = new AttributeKey("ModifyRequestPerRequestAttributeKey");
    public static final AttributeKey retryDelayKey = new AttributeKey("RetryDelayPerRequestAttributeKey");
}
