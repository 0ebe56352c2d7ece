/*
 * Result action that carries a single success flag. Equality, hash and string form all come from
 * that flag, so two instances with the same flag are interchangeable.
 */
package app.article4;

public final class CompletedAction implements ResultAction {
    public final boolean success;

    public CompletedAction(boolean success) {
        this.success = success;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false without throwing.
        if (!(object instanceof CompletedAction)) {
            return false;
        }
        CompletedAction other = (CompletedAction) object;
        return this.success == other.success;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.success);
    }

    @Override
    public final String toString() {
        return "Completed(success=" + this.success + ")";
    }
}
