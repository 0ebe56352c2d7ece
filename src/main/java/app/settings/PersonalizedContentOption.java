/*
 * UI event holding a single enabled flag. Any two events with the same flag value are equal. The
 * hash comes from Boolean.hashCode, so equal events always get equal hashes.
 */
package app.settings;

public final class PersonalizedContentOption implements UiEvent {
    public final boolean enabled;

    public PersonalizedContentOption(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PersonalizedContentOption)) {
            return false;
        }
        return this.enabled == ((PersonalizedContentOption) obj).enabled;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    public final String toString() {
        return "PersonalizedContent(enabled=" + this.enabled + ")";
    }
}
