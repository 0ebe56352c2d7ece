/*
 * An empty marker type whose only behaviour is printing as NULL_VALUE.
 */
package app.collections;

public final class NullValueSentinel {
    public NullValueSentinel() {
    }

    @Override
    public final String toString() {
        return "NULL_VALUE";
    }
}
