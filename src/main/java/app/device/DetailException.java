/*
 * Abstract checked exception base whose plain message constructors reject an empty detail message
 * through a precondition check, while the int-flagged overloads bypass that check. The no-argument
 * and cause-only forms pass no explicit message.
 */
package app.device;

import com.google.android.gms.common.internal.Preconditions;

public abstract class DetailException extends Exception {
    public DetailException() {
    }

    public DetailException(String message) {
        super(message);
        // The check can only run after super, so an empty message fails here, during construction.
        Preconditions.checkNotEmpty(message, "Detail message must not be empty");
    }

    public DetailException(String message, Throwable cause) {
        super(message, cause);
        Preconditions.checkNotEmpty(message, "Detail message must not be empty");
    }

    // Skips the non-empty check on the detail message.
    public DetailException(String message, int unchecked) {
        super(message);
    }

    // Skips the non-empty check on the detail message.
    public DetailException(String message, Throwable cause, int unchecked) {
        super(message, cause);
    }

    public DetailException(Throwable cause) {
        super(cause);
    }
}
