/*
 * Holds one immutable set of 32 named colors plus a dark-mode flag as a ColorPalette subtype, and
 * gives it value-based equality, hashing and a readable text form. The constructor is the only
 * place any state is set; every field is public and final, so callers read colors directly instead
 * of through getters. equals, hashCode and toString each walk the same fields in declaration order
 * and must be kept in step. A color added to the constructor but left out of equals or hashCode
 * would let palettes that differ only in that color compare equal, or hash differently while
 * comparing equal.
 */
package app.theme2;

import com.sourcepoint.cmplibrary.campaign.ToStringTail;
import graphics.ColorValue;
import text.StringBuilders;
import util.ObjectUtils;

/**
 * Declared final, so no subclass can pass the instanceof test in equals, and equality stays
 * symmetric between any two instances.
 */
public final class AluemediaColors extends ColorPalette {

    /**
     * Each long holds one color in the form that ColorValue compares, hashes and formats; nothing
     * checks the values, so any long is stored as given.
     */
    public final long blue;
    public final long blueDark;
    public final long brightBlue;
    public final long pearl;
    public final long snow;
    public final long aqua;
    public final long aquaDark;
    public final long yellow;
    public final long gray10;
    public final long gray20;
    public final long gray30;
    public final long gray40;
    public final long gray50;
    public final long gray60;
    public final long gray70;
    public final long gray80;
    public final long rose;
    public final long pink;
    public final long staticBlue;
    public final long babyBlue;
    public final long paleBlue;
    public final long skyBlue;
    public final long cloudBlue;
    public final long paleYellow;
    public final long green;
    public final long greenDark;
    public final long orange;
    public final long warningRed;
    public final long warningRedDark;
    public final long warningRedLight;
    public final long black;
    public final long white;
    /**
     * Supplied by the caller rather than derived from the colors, so the flag and the stored black
     * and white values are independent of each other.
     */
    public final boolean isDark;

    /**
     * Stores every argument in field declaration order with no checks. Because all 32 colors share
     * the type long, swapping two positional arguments still compiles and only shows up as a wrong
     * value in those two fields.
     */
    public AluemediaColors(long blue, long blueDark, long brightBlue, long pearl, long snow, long aqua, long aquaDark, long yellow, long gray10, long gray20, long gray30, long gray40, long gray50, long gray60, long gray70, long gray80, long rose, long pink, long staticBlue, long babyBlue, long paleBlue, long skyBlue, long cloudBlue, long paleYellow, long green, long greenDark, long orange, long warningRed, long warningRedDark, long warningRedLight, long black, long white, boolean isDark) {
        this.blue = blue;
        this.blueDark = blueDark;
        this.brightBlue = brightBlue;
        this.pearl = pearl;
        this.snow = snow;
        this.aqua = aqua;
        this.aquaDark = aquaDark;
        this.yellow = yellow;
        this.gray10 = gray10;
        this.gray20 = gray20;
        this.gray30 = gray30;
        this.gray40 = gray40;
        this.gray50 = gray50;
        this.gray60 = gray60;
        this.gray70 = gray70;
        this.gray80 = gray80;
        this.rose = rose;
        this.pink = pink;
        this.staticBlue = staticBlue;
        this.babyBlue = babyBlue;
        this.paleBlue = paleBlue;
        this.skyBlue = skyBlue;
        this.cloudBlue = cloudBlue;
        this.paleYellow = paleYellow;
        this.green = green;
        this.greenDark = greenDark;
        this.orange = orange;
        this.warningRed = warningRed;
        this.warningRedDark = warningRedDark;
        this.warningRedLight = warningRedLight;
        this.black = black;
        this.white = white;
        this.isDark = isDark;
    }

    /**
     * Answers ColorPalette's dark-mode query from the flag fixed at construction, so the result
     * never changes for a given instance.
     */
    @Override
    public boolean isDark() {
        return this.isDark;
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut skips the 33 field comparisons when an instance is compared with
        // itself.
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false; a palette of any other
        // class never matches, even with identical colors.
        if (!(other instanceof AluemediaColors)) return false;
        AluemediaColors that = (AluemediaColors) other;
        // Colors compare through ColorValue.areEqual in declaration order, and the && chain stops
        // at the first mismatch; isDark is checked last with ==.
        return ColorValue.areEqual(this.blue, that.blue) &&
                ColorValue.areEqual(this.blueDark, that.blueDark) &&
                ColorValue.areEqual(this.brightBlue, that.brightBlue) &&
                ColorValue.areEqual(this.pearl, that.pearl) &&
                ColorValue.areEqual(this.snow, that.snow) &&
                ColorValue.areEqual(this.aqua, that.aqua) &&
                ColorValue.areEqual(this.aquaDark, that.aquaDark) &&
                ColorValue.areEqual(this.yellow, that.yellow) &&
                ColorValue.areEqual(this.gray10, that.gray10) &&
                ColorValue.areEqual(this.gray20, that.gray20) &&
                ColorValue.areEqual(this.gray30, that.gray30) &&
                ColorValue.areEqual(this.gray40, that.gray40) &&
                ColorValue.areEqual(this.gray50, that.gray50) &&
                ColorValue.areEqual(this.gray60, that.gray60) &&
                ColorValue.areEqual(this.gray70, that.gray70) &&
                ColorValue.areEqual(this.gray80, that.gray80) &&
                ColorValue.areEqual(this.rose, that.rose) &&
                ColorValue.areEqual(this.pink, that.pink) &&
                ColorValue.areEqual(this.staticBlue, that.staticBlue) &&
                ColorValue.areEqual(this.babyBlue, that.babyBlue) &&
                ColorValue.areEqual(this.paleBlue, that.paleBlue) &&
                ColorValue.areEqual(this.skyBlue, that.skyBlue) &&
                ColorValue.areEqual(this.cloudBlue, that.cloudBlue) &&
                ColorValue.areEqual(this.paleYellow, that.paleYellow) &&
                ColorValue.areEqual(this.green, that.green) &&
                ColorValue.areEqual(this.greenDark, that.greenDark) &&
                ColorValue.areEqual(this.orange, that.orange) &&
                ColorValue.areEqual(this.warningRed, that.warningRed) &&
                ColorValue.areEqual(this.warningRedDark, that.warningRedDark) &&
                ColorValue.areEqual(this.warningRedLight, that.warningRedLight) &&
                ColorValue.areEqual(this.black, that.black) &&
                ColorValue.areEqual(this.white, that.white) &&
                this.isDark == that.isDark;
    }

    /**
     * Reads the same 32 colors and flag that equals reads, so equal palettes always produce equal
     * hashes; int arithmetic wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        int hashBase = ColorValue.hashBase;
        // Seeds the running hash from the first color: a blue whose Long.hashCode is 5 starts the
        // result at 155.
        int result = Long.hashCode(this.blue) * 31;
        // Each later color is folded into the running result through ObjectUtils.mixHash with the
        // multiplier 31.
        result = ObjectUtils.mixHash(result, this.blueDark, 31);
        result = ObjectUtils.mixHash(result, this.brightBlue, 31);
        result = ObjectUtils.mixHash(result, this.pearl, 31);
        result = ObjectUtils.mixHash(result, this.snow, 31);
        result = ObjectUtils.mixHash(result, this.aqua, 31);
        result = ObjectUtils.mixHash(result, this.aquaDark, 31);
        result = ObjectUtils.mixHash(result, this.yellow, 31);
        result = ObjectUtils.mixHash(result, this.gray10, 31);
        result = ObjectUtils.mixHash(result, this.gray20, 31);
        result = ObjectUtils.mixHash(result, this.gray30, 31);
        result = ObjectUtils.mixHash(result, this.gray40, 31);
        result = ObjectUtils.mixHash(result, this.gray50, 31);
        result = ObjectUtils.mixHash(result, this.gray60, 31);
        result = ObjectUtils.mixHash(result, this.gray70, 31);
        result = ObjectUtils.mixHash(result, this.gray80, 31);
        result = ObjectUtils.mixHash(result, this.rose, 31);
        result = ObjectUtils.mixHash(result, this.pink, 31);
        result = ObjectUtils.mixHash(result, this.staticBlue, 31);
        result = ObjectUtils.mixHash(result, this.babyBlue, 31);
        result = ObjectUtils.mixHash(result, this.paleBlue, 31);
        result = ObjectUtils.mixHash(result, this.skyBlue, 31);
        result = ObjectUtils.mixHash(result, this.cloudBlue, 31);
        result = ObjectUtils.mixHash(result, this.paleYellow, 31);
        // green is mixed inline as (Long.hashCode(green) + result) * 31; a running result of 10
        // with green hashing to 5 gives 465.
        result = (Long.hashCode(this.green) + result) * 31;
        result = ObjectUtils.mixHash(result, this.greenDark, 31);
        result = ObjectUtils.mixHash(result, this.orange, 31);
        result = ObjectUtils.mixHash(result, this.warningRed, 31);
        result = ObjectUtils.mixHash(result, this.warningRedDark, 31);
        result = ObjectUtils.mixHash(result, this.warningRedLight, 31);
        result = ObjectUtils.mixHash(result, this.black, 31);
        result = ObjectUtils.mixHash(result, this.white, 31);
        // The flag is added with no final multiply; Boolean.hashCode is 1231 for true and 1237 for
        // false, so a light palette hashes 6 higher than a dark one with the same colors.
        return Boolean.hashCode(this.isDark) + result;
    }

    /**
     * Formats every color up front with ColorValue.format, then joins them into one text shaped
     * like AluemediaColors(blue=..., blueDark=..., ..., isDark=...).
     */
    @Override
    public String toString() {
        String blue = ColorValue.format(this.blue);
        String blueDark = ColorValue.format(this.blueDark);
        String brightBlue = ColorValue.format(this.brightBlue);
        String pearl = ColorValue.format(this.pearl);
        String snow = ColorValue.format(this.snow);
        String aqua = ColorValue.format(this.aqua);
        String aquaDark = ColorValue.format(this.aquaDark);
        String yellow = ColorValue.format(this.yellow);
        String gray10 = ColorValue.format(this.gray10);
        String gray20 = ColorValue.format(this.gray20);
        String gray30 = ColorValue.format(this.gray30);
        String gray40 = ColorValue.format(this.gray40);
        String gray50 = ColorValue.format(this.gray50);
        String gray60 = ColorValue.format(this.gray60);
        String gray70 = ColorValue.format(this.gray70);
        String gray80 = ColorValue.format(this.gray80);
        String rose = ColorValue.format(this.rose);
        String pink = ColorValue.format(this.pink);
        String staticBlue = ColorValue.format(this.staticBlue);
        String babyBlue = ColorValue.format(this.babyBlue);
        String paleBlue = ColorValue.format(this.paleBlue);
        String skyBlue = ColorValue.format(this.skyBlue);
        String cloudBlue = ColorValue.format(this.cloudBlue);
        String paleYellow = ColorValue.format(this.paleYellow);
        String green = ColorValue.format(this.green);
        String greenDark = ColorValue.format(this.greenDark);
        String orange = ColorValue.format(this.orange);
        String warningRed = ColorValue.format(this.warningRed);
        String warningRedDark = ColorValue.format(this.warningRedDark);
        String warningRedLight = ColorValue.format(this.warningRedLight);
        String black = ColorValue.format(this.black);
        String white = ColorValue.format(this.white);
        // The builder opens with two labelled values and ends on the next label; each appendAll
        // call then supplies that label's value, one more label and value, and the label that the
        // following call fills. Two values here plus two in each of the 15 calls cover all 32
        // colors.
        StringBuilder builder = ObjectUtils.newBuilder("AluemediaColors(blue=", blue, ", blueDark=", blueDark, ", brightBlue=");
        StringBuilders.appendAll(builder, brightBlue, ", pearl=", pearl, ", snow=");
        StringBuilders.appendAll(builder, snow, ", aqua=", aqua, ", aquaDark=");
        StringBuilders.appendAll(builder, aquaDark, ", yellow=", yellow, ", gray10=");
        StringBuilders.appendAll(builder, gray10, ", gray20=", gray20, ", gray30=");
        StringBuilders.appendAll(builder, gray30, ", gray40=", gray40, ", gray50=");
        StringBuilders.appendAll(builder, gray50, ", gray60=", gray60, ", gray70=");
        StringBuilders.appendAll(builder, gray70, ", gray80=", gray80, ", rose=");
        StringBuilders.appendAll(builder, rose, ", pink=", pink, ", staticBlue=");
        StringBuilders.appendAll(builder, staticBlue, ", babyBlue=", babyBlue, ", paleBlue=");
        StringBuilders.appendAll(builder, paleBlue, ", skyBlue=", skyBlue, ", cloudBlue=");
        StringBuilders.appendAll(builder, cloudBlue, ", paleYellow=", paleYellow, ", green=");
        StringBuilders.appendAll(builder, green, ", greenDark=", greenDark, ", orange=");
        StringBuilders.appendAll(builder, orange, ", warningRed=", warningRed, ", warningRedDark=");
        StringBuilders.appendAll(builder, warningRedDark, ", warningRedLight=", warningRedLight, ", black=");
        // This call ends on the isDark label, leaving the flag itself for the final step.
        StringBuilders.appendAll(builder, black, ", white=", white, ", isDark=");
        // Passes the builder, the flag and the closing parenthesis to ToStringTail.finish and
        // returns its result as the text.
        return ToStringTail.finish(builder, this.isDark, ")");
    }
}
