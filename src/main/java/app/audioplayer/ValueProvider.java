/*
 * Exposes a single long value to its callers through getValue.
 */
package app.audioplayer;

public interface ValueProvider {

    long getValue();
}
