/*
 * Holds one immutable set of 31 named colors plus a dark-mode flag as a ColorPalette subtype, with
 * value-based equality, hashing and a readable text form. All state is set once by the constructor
 * and exposed as public final fields. equals, hashCode and toString each visit the fields in
 * declaration order, so a new color must be added to the field list, the constructor, all three
 * methods and in the same position, or equality and hashing stop agreeing.
 */
package app.theme2;

import com.sourcepoint.cmplibrary.campaign.ToStringTail;
import graphics.ColorValue;
import text.StringBuilders;
import util.ObjectUtils;

/**
 * final, so the instanceof test in equals admits only this exact class and equality stays
 * symmetric.
 */
public final class HsColors extends ColorPalette {

    /**
     * Each long is one color in the form ColorValue compares, hashes and formats; values are
     * stored unchecked.
     */
    public final long turquoise;
    public final long turquoiseDark;
    public final long blue;
    public final long royalBlue;
    public final long nightBlue;
    public final long aqua;
    public final long pearl;
    public final long snow;
    public final long rose;
    public final long pink;
    public final long orange;
    public final long forestGreen;
    public final long green;
    public final long gray10;
    public final long gray20;
    public final long gray30;
    public final long gray40;
    public final long gray50;
    public final long gray60;
    public final long gray70;
    public final long gray80;
    public final long babyBlue;
    public final long paleBlue;
    public final long paleYellow;
    public final long yellow;
    public final long red;
    public final long alertRed;
    public final long warningRedDark;
    public final long black;
    public final long white;
    public final long purple;
    /**
     * Chosen by the caller, not computed from any color field.
     */
    public final boolean isDark;

    /**
     * Parameters are positional and all colors are long, so arguments passed in the wrong order
     * compile cleanly and silently land in the wrong fields; the order here must match the call
     * sites.
     */
    public HsColors(
            long turquoise,
            long turquoiseDark,
            long blue,
            long royalBlue,
            long nightBlue,
            long aqua,
            long pearl,
            long snow,
            long rose,
            long pink,
            long orange,
            long forestGreen,
            long green,
            long gray10,
            long gray20,
            long gray30,
            long gray40,
            long gray50,
            long gray60,
            long gray70,
            long gray80,
            long babyBlue,
            long paleBlue,
            long paleYellow,
            long yellow,
            long red,
            long alertRed,
            long warningRedDark,
            long black,
            long white,
            long purple,
            boolean isDark
    ) {
        this.turquoise = turquoise;
        this.turquoiseDark = turquoiseDark;
        this.blue = blue;
        this.royalBlue = royalBlue;
        this.nightBlue = nightBlue;
        this.aqua = aqua;
        this.pearl = pearl;
        this.snow = snow;
        this.rose = rose;
        this.pink = pink;
        this.orange = orange;
        this.forestGreen = forestGreen;
        this.green = green;
        this.gray10 = gray10;
        this.gray20 = gray20;
        this.gray30 = gray30;
        this.gray40 = gray40;
        this.gray50 = gray50;
        this.gray60 = gray60;
        this.gray70 = gray70;
        this.gray80 = gray80;
        this.babyBlue = babyBlue;
        this.paleBlue = paleBlue;
        this.paleYellow = paleYellow;
        this.yellow = yellow;
        this.red = red;
        this.alertRed = alertRed;
        this.warningRedDark = warningRedDark;
        this.black = black;
        this.white = white;
        this.purple = purple;
        this.isDark = isDark;
    }

    /**
     * Returns the flag fixed at construction, answering ColorPalette's dark-mode query.
     */
    @Override
    public boolean isDark() {
        return this.isDark;
    }

    @Override
    public boolean equals(Object other) {
        // Comparing an instance with itself returns at once without visiting the 32 fields.
        if (this == other) return true;
        // A null argument fails instanceof and yields false, as does a palette of any other class
        // with identical colors.
        if (!(other instanceof HsColors)) return false;
        HsColors that = (HsColors) other;
        // Colors compare through ColorValue.areEqual; the && chain returns false at the first
        // differing color, so later fields are not examined.
        return ColorValue.areEqual(this.turquoise, that.turquoise) &&
                ColorValue.areEqual(this.turquoiseDark, that.turquoiseDark) &&
                ColorValue.areEqual(this.blue, that.blue) &&
                ColorValue.areEqual(this.royalBlue, that.royalBlue) &&
                ColorValue.areEqual(this.nightBlue, that.nightBlue) &&
                ColorValue.areEqual(this.aqua, that.aqua) &&
                ColorValue.areEqual(this.pearl, that.pearl) &&
                ColorValue.areEqual(this.snow, that.snow) &&
                ColorValue.areEqual(this.rose, that.rose) &&
                ColorValue.areEqual(this.pink, that.pink) &&
                ColorValue.areEqual(this.orange, that.orange) &&
                ColorValue.areEqual(this.forestGreen, that.forestGreen) &&
                ColorValue.areEqual(this.green, that.green) &&
                ColorValue.areEqual(this.gray10, that.gray10) &&
                ColorValue.areEqual(this.gray20, that.gray20) &&
                ColorValue.areEqual(this.gray30, that.gray30) &&
                ColorValue.areEqual(this.gray40, that.gray40) &&
                ColorValue.areEqual(this.gray50, that.gray50) &&
                ColorValue.areEqual(this.gray60, that.gray60) &&
                ColorValue.areEqual(this.gray70, that.gray70) &&
                ColorValue.areEqual(this.gray80, that.gray80) &&
                ColorValue.areEqual(this.babyBlue, that.babyBlue) &&
                ColorValue.areEqual(this.paleBlue, that.paleBlue) &&
                ColorValue.areEqual(this.paleYellow, that.paleYellow) &&
                ColorValue.areEqual(this.yellow, that.yellow) &&
                ColorValue.areEqual(this.red, that.red) &&
                ColorValue.areEqual(this.alertRed, that.alertRed) &&
                ColorValue.areEqual(this.warningRedDark, that.warningRedDark) &&
                ColorValue.areEqual(this.black, that.black) &&
                ColorValue.areEqual(this.white, that.white) &&
                ColorValue.areEqual(this.purple, that.purple) &&
                this.isDark == that.isDark;
    }

    /**
     * Hashes exactly the fields equals compares, which keeps equal palettes hashing equally; int
     * overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int hashBase = ColorValue.hashBase;
        // Starts from the first color times 31: a turquoise whose Long.hashCode is 3 gives 93.
        int result = Long.hashCode(this.turquoise) * 31;
        // Later colors are folded in one by one through ObjectUtils.mixHash with multiplier 31, in
        // the same order as equals.
        result = ObjectUtils.mixHash(result, this.turquoiseDark, 31);
        result = ObjectUtils.mixHash(result, this.blue, 31);
        result = ObjectUtils.mixHash(result, this.royalBlue, 31);
        result = ObjectUtils.mixHash(result, this.nightBlue, 31);
        result = ObjectUtils.mixHash(result, this.aqua, 31);
        result = ObjectUtils.mixHash(result, this.pearl, 31);
        result = ObjectUtils.mixHash(result, this.snow, 31);
        result = ObjectUtils.mixHash(result, this.rose, 31);
        result = ObjectUtils.mixHash(result, this.pink, 31);
        result = ObjectUtils.mixHash(result, this.orange, 31);
        result = ObjectUtils.mixHash(result, this.forestGreen, 31);
        result = ObjectUtils.mixHash(result, this.green, 31);
        result = ObjectUtils.mixHash(result, this.gray10, 31);
        result = ObjectUtils.mixHash(result, this.gray20, 31);
        result = ObjectUtils.mixHash(result, this.gray30, 31);
        result = ObjectUtils.mixHash(result, this.gray40, 31);
        result = ObjectUtils.mixHash(result, this.gray50, 31);
        result = ObjectUtils.mixHash(result, this.gray60, 31);
        result = ObjectUtils.mixHash(result, this.gray70, 31);
        result = ObjectUtils.mixHash(result, this.gray80, 31);
        result = ObjectUtils.mixHash(result, this.babyBlue, 31);
        result = ObjectUtils.mixHash(result, this.paleBlue, 31);
        result = ObjectUtils.mixHash(result, this.paleYellow, 31);
        // yellow is combined inline as (Long.hashCode(yellow) + result) * 31; with result 100 and
        // yellow hashing to 2 this gives 3162.
        result = (Long.hashCode(this.yellow) + result) * 31;
        result = ObjectUtils.mixHash(result, this.red, 31);
        result = ObjectUtils.mixHash(result, this.alertRed, 31);
        result = ObjectUtils.mixHash(result, this.warningRedDark, 31);
        result = ObjectUtils.mixHash(result, this.black, 31);
        result = ObjectUtils.mixHash(result, this.white, 31);
        result = ObjectUtils.mixHash(result, this.purple, 31);
        // Adds the flag's Boolean.hashCode, 1231 for true or 1237 for false, without multiplying,
        // so the dark and light variants of one color set differ by exactly 6.
        return Boolean.hashCode(this.isDark) + result;
    }

    /**
     * Formats each color with ColorValue.format first, then builds text shaped like
     * HsColors(turquoise=..., ..., purple=..., isDark=...).
     */
    @Override
    public String toString() {
        String turquoise = ColorValue.format(this.turquoise);
        String turquoiseDark = ColorValue.format(this.turquoiseDark);
        String blue = ColorValue.format(this.blue);
        String royalBlue = ColorValue.format(this.royalBlue);
        String nightBlue = ColorValue.format(this.nightBlue);
        String aqua = ColorValue.format(this.aqua);
        String pearl = ColorValue.format(this.pearl);
        String snow = ColorValue.format(this.snow);
        String rose = ColorValue.format(this.rose);
        String pink = ColorValue.format(this.pink);
        String orange = ColorValue.format(this.orange);
        String forestGreen = ColorValue.format(this.forestGreen);
        String green = ColorValue.format(this.green);
        String gray10 = ColorValue.format(this.gray10);
        String gray20 = ColorValue.format(this.gray20);
        String gray30 = ColorValue.format(this.gray30);
        String gray40 = ColorValue.format(this.gray40);
        String gray50 = ColorValue.format(this.gray50);
        String gray60 = ColorValue.format(this.gray60);
        String gray70 = ColorValue.format(this.gray70);
        String gray80 = ColorValue.format(this.gray80);
        String babyBlue = ColorValue.format(this.babyBlue);
        String paleBlue = ColorValue.format(this.paleBlue);
        String paleYellow = ColorValue.format(this.paleYellow);
        String yellow = ColorValue.format(this.yellow);
        String red = ColorValue.format(this.red);
        String alertRed = ColorValue.format(this.alertRed);
        String warningRedDark = ColorValue.format(this.warningRedDark);
        String black = ColorValue.format(this.black);
        String white = ColorValue.format(this.white);
        String purple = ColorValue.format(this.purple);
        // Opens the builder with two labelled values and the next label; every appendAll call
        // below then fills the dangling label, adds one more label and value, and leaves the next
        // label open.
        StringBuilder builder = ObjectUtils.newBuilder("HsColors(turquoise=", turquoise, ", turquoiseDark=", turquoiseDark, ", blue=");
        // Two values from the opening plus two from each of the 14 appendAll calls give 30 colors,
        // one short of 31.
        StringBuilders.appendAll(builder, blue, ", royalBlue=", royalBlue, ", nightBlue=");
        StringBuilders.appendAll(builder, nightBlue, ", aqua=", aqua, ", pearl=");
        StringBuilders.appendAll(builder, pearl, ", snow=", snow, ", rose=");
        StringBuilders.appendAll(builder, rose, ", pink=", pink, ", orange=");
        StringBuilders.appendAll(builder, orange, ", forestGreen=", forestGreen, ", green=");
        StringBuilders.appendAll(builder, green, ", gray10=", gray10, ", gray20=");
        StringBuilders.appendAll(builder, gray20, ", gray30=", gray30, ", gray40=");
        StringBuilders.appendAll(builder, gray40, ", gray50=", gray50, ", gray60=");
        StringBuilders.appendAll(builder, gray60, ", gray70=", gray70, ", gray80=");
        StringBuilders.appendAll(builder, gray80, ", babyBlue=", babyBlue, ", paleBlue=");
        StringBuilders.appendAll(builder, paleBlue, ", paleYellow=", paleYellow, ", yellow=");
        StringBuilders.appendAll(builder, yellow, ", red=", red, ", alertRed=");
        StringBuilders.appendAll(builder, alertRed, ", warningRedDark=", warningRedDark, ", black=");
        StringBuilders.appendAll(builder, black, ", white=", white, ", purple=");
        // purple, the 31st color, and the isDark label are appended directly because the pairs
        // above cannot reach them; ToStringTail.finish then receives the flag and the closing
        // parenthesis and produces the returned text.
        return ToStringTail.finish(builder.append(purple).append(", isDark="), this.isDark, ")");
    }
}
