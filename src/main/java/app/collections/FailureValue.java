/*
 * Wraps a Throwable as a value; toString shows the cause's own text and throws
 * NullPointerException if cause is null.
 */
package app.collections;

public final class FailureValue {
    public final Throwable cause;

    public FailureValue(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final String toString() {
        return cause.toString();
    }
}
