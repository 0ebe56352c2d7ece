/*
 * A value holder for one brand palette: the constructor copies each of its 22 colour arguments and
 * the dark flag into a public final field, and nothing here changes them afterwards. Callers read
 * the colours straight from the fields; the dark flag is also reachable through isDark(), which
 * answers ColorPalette's abstract property.
 */
package app.theme2;

/**
 * A brand palette of 22 named colour slots plus the dark-mode flag, built by PaletteFactory (kinds 15
 * and 16). The colours are packed longs; the dark set takes black and white from the light one.
 */
public final class RemoteConfigSnapshot extends ColorPalette {

    public final long sand;
    public final long yellow;
    public final long salmon;
    public final long snow;
    public final long clay;
    public final long red;
    public final long coral;
    public final long pearl;
    public final long gray10;
    public final long gray20;
    public final long gray30;
    public final long gray40;
    public final long gray50;
    public final long gray60;
    public final long gray70;
    public final long green;
    public final long greenDark;
    public final long orange;
    public final long warningRed;
    public final long warningRedDark;
    public final long black;
    public final long white;
    public final boolean isDark;

    /**
     * All 22 colours are plain longs passed by position, so two swapped arguments still compile
     * and simply put a colour in the wrong slot; the order here must match every caller.
     */
    public RemoteConfigSnapshot(
            long sand,
            long yellow,
            long salmon,
            long snow,
            long clay,
            long red,
            long coral,
            long pearl,
            long gray10,
            long gray20,
            long gray30,
            long gray40,
            long gray50,
            long gray60,
            long gray70,
            long green,
            long greenDark,
            long orange,
            long warningRed,
            long warningRedDark,
            long black,
            long white,
            boolean isDark
    ) {
        this.sand = sand;
        this.yellow = yellow;
        this.salmon = salmon;
        this.snow = snow;
        this.clay = clay;
        this.red = red;
        this.coral = coral;
        this.pearl = pearl;
        this.gray10 = gray10;
        this.gray20 = gray20;
        this.gray30 = gray30;
        this.gray40 = gray40;
        this.gray50 = gray50;
        this.gray60 = gray60;
        this.gray70 = gray70;
        this.green = green;
        this.greenDark = greenDark;
        this.orange = orange;
        this.warningRed = warningRed;
        this.warningRedDark = warningRedDark;
        this.black = black;
        this.white = white;
        this.isDark = isDark;
    }

    /**
     * Kotlin code reading ColorPalette.isDark calls this method, so it must return the same flag
     * the field holds.
     */
    @Override
    public boolean isDark() {
        return this.isDark;
    }
}
