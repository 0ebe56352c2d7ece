package app.device;

import L5.Checks;

public abstract class DetailException extends Exception {
    public DetailException() {
    }

    public DetailException(String message) {
        super(message);
        Checks.checkNotEmpty(message, "Detail message must not be empty");
    }

    public DetailException(String message, Throwable cause) {
        super(message, cause);
        Checks.checkNotEmpty(message, "Detail message must not be empty");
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
