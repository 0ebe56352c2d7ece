/*
 * Collects retry settings: a retry count shared by both checks, checks for responses and for
 * exceptions, a delay function and a request modifier.
 */
package app.net;

import Qe.Function2;
import Qe.ThreeArgAction;

public final class HttpRetryBuilder {
    public int retryCount;
    public TrackContinuation retryState;
    public Function2 retryDelay;
    public Function2 modifyRequest;
    public ThreeArgAction shouldRetry;
    public ThreeArgAction shouldRetryOnException;

    /**
     * Replaces any delay set earlier. The provider receives the builder itself together with the
     * fixed numbers.
     */
    public static void configureExponentialDelay(HttpRetryBuilder httpRetryBuilder) {
        ExponentialDelayProvider delayProvider = new ExponentialDelayProvider(2.0, 60000L, httpRetryBuilder, 1000L);
        httpRetryBuilder.retryDelay = new RetryDelayHandler(true, delayProvider);
    }

    // -1 keeps the current retry count
    public final void setShouldRetry(int maxRetries, ThreeArgAction threeArgAction) {
        if (maxRetries != -1) {
            this.retryCount = maxRetries;
        }
        this.shouldRetry = threeArgAction;
    }

    /**
     * Both setters write the same retryCount, so the last call with a value other than -1 wins.
     * For example, setShouldRetry(3, ...) followed by setShouldRetryOnException(5, ...) leaves 5.
     */
    public final void setShouldRetryOnException(int maxRetries, ThreeArgAction threeArgAction) {
        if (maxRetries != -1) {
            this.retryCount = maxRetries;
        }
        this.shouldRetryOnException = threeArgAction;
    }
}
