/*
 * Immutable style values for a control: a background stored as a long, four text styles, a size
 * and an emphasis flag. The seven-argument constructor stores everything as given. The
 * eight-argument one replaces chosen arguments with defaults, according to bits of a mask, and
 * then delegates.
 */
package app.story;

import ui.text.TextStyle;

import ui.style.ButtonStyle;

public final class ControlStyle {
    public final TextStyle accent;
    public final long background;
    public final TextStyle border;
    public final TextStyle color;
    public final float size;
    public final boolean emphasized;
    public final TextStyle foreground;

    // Bit 0x20 of defaultsMask defaults size to 35, bit 0x80 defaults accent to null.
    public ControlStyle(long background, TextStyle color, TextStyle border, TextStyle foreground, float size, long tint, TextStyle accent, int defaultsMask) {
        // Through this path emphasized is always false. For example, defaultsMask 0xA0 (160) gives
        // size 35 and a null accent whatever was passed, while 0 keeps both as given.
        this(background, color, border, foreground, false, (defaultsMask & 32) != 0 ? 35 : size, (defaultsMask & 128) != 0 ? null : accent);
        if ((defaultsMask & 64) != 0) {
            int defaultTint = ButtonStyle.UNSPECIFIED;
        }
    }

    /**
     * Each argument is stored unchanged, and accent may be null.
     */
    public ControlStyle(long background, TextStyle color, TextStyle border, TextStyle foreground, boolean emphasized, float size, TextStyle accent) {
        this.background = background;
        this.color = color;
        this.border = border;
        this.accent = accent;
        this.foreground = foreground;
        this.emphasized = emphasized;
        this.size = size;
    }
}
