/*
 * Completion result that carries one success flag and has value semantics like CompletedAction.
 */
package app.article4;

import com.sourcepoint.cmplibrary.campaign.ToStringTail;

public final class CompletedState implements CompletionResult {
    public final boolean success;

    public CompletedState(boolean success) {
        this.success = success;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Each class checks only its own type here, so a CompletedState never equals a
        // CompletedAction that has the same flag.
        if (!(object instanceof CompletedState)) {
            return false;
        }
        CompletedState other = (CompletedState) object;
        return this.success == other.success;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.success);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Completed(success=");
        // The string is finished by ToStringTail.finish, which receives the builder, the flag and
        // the closing text.
        return ToStringTail.finish(sb, this.success, ")");
    }
}
