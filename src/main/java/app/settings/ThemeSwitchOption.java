/*
 * UI event carrying a ThemeMode. Two events are equal only when they hold the identical theme
 * reference, compared with ==. The hash is taken from the theme's own hashCode.
 */
package app.settings;

import app.facsimile.ThemeMode;

public final class ThemeSwitchOption implements UiEvent {
    public final ThemeMode theme;

    public ThemeSwitchOption(ThemeMode themeMode) {
        this.theme = themeMode;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThemeSwitchOption)) {
            return false;
        }
        return this.theme == ((ThemeSwitchOption) obj).theme;
    }

    public final int hashCode() {
        return this.theme.hashCode();
    }

    public final String toString() {
        return "Switch(theme=" + this.theme + ")";
    }
}
