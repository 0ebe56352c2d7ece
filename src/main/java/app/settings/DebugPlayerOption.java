/*
 * UI event carrying a BooleanValue option. Two events are equal only when they hold the very same
 * option reference, compared with ==. The hash comes from the option's own hashCode.
 */
package app.settings;

public final class DebugPlayerOption implements UiEvent {
    public final BooleanValue option;

    public DebugPlayerOption(BooleanValue booleanType) {
        this.option = booleanType;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DebugPlayerOption)) {
            return false;
        }
        return this.option == ((DebugPlayerOption) obj).option;
    }

    public final int hashCode() {
        return this.option.hashCode();
    }

    public final String toString() {
        return "DebugPlayer(option=" + this.option + ")";
    }
}
