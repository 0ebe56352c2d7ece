/*
 * Holds the attempt number that is given together with a request builder.
 */
package app.net;

public final class RetryAttempt {
    public final int attempt;

    public RetryAttempt(he.RequestBuilder requestBuilder, int attempt) {
        this.attempt = attempt;
    }
}
