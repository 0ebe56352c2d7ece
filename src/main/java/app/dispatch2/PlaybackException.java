/*
 * Checked exception that carries only a message string.
 */
package app.dispatch2;

public final class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
