/*
 * Holds one immutable set of 28 named colors plus a dark-mode flag as a ColorPalette subtype, with
 * value-based equality, hashing and a readable text form. The constructor sets every public final
 * field once; nothing changes afterwards. equals, hashCode and toString all walk the fields in
 * declaration order, and adding or removing a color means changing all four places together so
 * that equal palettes keep equal hashes.
 */
package app.theme2;

import com.sourcepoint.cmplibrary.campaign.ToStringTail;
import graphics.ColorValue;
import text.StringBuilders;
import util.ObjectUtils;

/**
 * final, so equals never has to handle a subclass and stays symmetric.
 */
public final class VisioColors extends ColorPalette {

    /**
     * Each long carries one color in the form handled by ColorValue; the constructor accepts any
     * long without checks.
     */
    public final long midnightBlue;
    public final long burgundy;
    public final long burgundyDark;
    public final long salmon;
    public final long powder;
    public final long lightPowder;
    public final long gray10;
    public final long gray20;
    public final long gray30;
    public final long gray40;
    public final long gray50;
    public final long gray60;
    public final long gray70;
    public final long gray80;
    public final long clay;
    public final long beige;
    public final long lightBeige;
    public final long porcelain;
    public final long blush;
    public final long brightRed;
    public final long brightGreen;
    public final long yellow;
    public final long paleYellow;
    public final long warningRed;
    public final long warningRedDark;
    public final long orange;
    public final long black;
    public final long white;
    /**
     * Passed in by the caller; no color field is consulted to set it.
     */
    public final boolean isDark;

    /**
     * Arguments are assigned in field order with no validation. With 28 long parameters in a row,
     * two transposed arguments compile silently and produce a palette with those two colors
     * swapped.
     */
    public VisioColors(
            long midnightBlue,
            long burgundy,
            long burgundyDark,
            long salmon,
            long powder,
            long lightPowder,
            long gray10,
            long gray20,
            long gray30,
            long gray40,
            long gray50,
            long gray60,
            long gray70,
            long gray80,
            long clay,
            long beige,
            long lightBeige,
            long porcelain,
            long blush,
            long brightRed,
            long brightGreen,
            long yellow,
            long paleYellow,
            long warningRed,
            long warningRedDark,
            long orange,
            long black,
            long white,
            boolean isDark
    ) {
        this.midnightBlue = midnightBlue;
        this.burgundy = burgundy;
        this.burgundyDark = burgundyDark;
        this.salmon = salmon;
        this.powder = powder;
        this.lightPowder = lightPowder;
        this.gray10 = gray10;
        this.gray20 = gray20;
        this.gray30 = gray30;
        this.gray40 = gray40;
        this.gray50 = gray50;
        this.gray60 = gray60;
        this.gray70 = gray70;
        this.gray80 = gray80;
        this.clay = clay;
        this.beige = beige;
        this.lightBeige = lightBeige;
        this.porcelain = porcelain;
        this.blush = blush;
        this.brightRed = brightRed;
        this.brightGreen = brightGreen;
        this.yellow = yellow;
        this.paleYellow = paleYellow;
        this.warningRed = warningRed;
        this.warningRedDark = warningRedDark;
        this.orange = orange;
        this.black = black;
        this.white = white;
        this.isDark = isDark;
    }

    /**
     * Serves ColorPalette's dark-mode query from the constructor flag, so the answer is fixed per
     * instance.
     */
    @Override
    public boolean isDark() {
        return this.isDark;
    }

    @Override
    public boolean equals(Object other) {
        // Self-comparison returns true immediately, skipping all 29 field checks.
        if (this == other) return true;
        // null fails instanceof, so equals(null) is false; palettes of other classes are never
        // equal to this one.
        if (!(other instanceof VisioColors)) return false;
        VisioColors that = (VisioColors) other;
        // Colors go through ColorValue.areEqual in declaration order, the && chain ending at the
        // first mismatch; isDark is compared last with ==.
        return ColorValue.areEqual(this.midnightBlue, that.midnightBlue) &&
                ColorValue.areEqual(this.burgundy, that.burgundy) &&
                ColorValue.areEqual(this.burgundyDark, that.burgundyDark) &&
                ColorValue.areEqual(this.salmon, that.salmon) &&
                ColorValue.areEqual(this.powder, that.powder) &&
                ColorValue.areEqual(this.lightPowder, that.lightPowder) &&
                ColorValue.areEqual(this.gray10, that.gray10) &&
                ColorValue.areEqual(this.gray20, that.gray20) &&
                ColorValue.areEqual(this.gray30, that.gray30) &&
                ColorValue.areEqual(this.gray40, that.gray40) &&
                ColorValue.areEqual(this.gray50, that.gray50) &&
                ColorValue.areEqual(this.gray60, that.gray60) &&
                ColorValue.areEqual(this.gray70, that.gray70) &&
                ColorValue.areEqual(this.gray80, that.gray80) &&
                ColorValue.areEqual(this.clay, that.clay) &&
                ColorValue.areEqual(this.beige, that.beige) &&
                ColorValue.areEqual(this.lightBeige, that.lightBeige) &&
                ColorValue.areEqual(this.porcelain, that.porcelain) &&
                ColorValue.areEqual(this.blush, that.blush) &&
                ColorValue.areEqual(this.brightRed, that.brightRed) &&
                ColorValue.areEqual(this.brightGreen, that.brightGreen) &&
                ColorValue.areEqual(this.yellow, that.yellow) &&
                ColorValue.areEqual(this.paleYellow, that.paleYellow) &&
                ColorValue.areEqual(this.warningRed, that.warningRed) &&
                ColorValue.areEqual(this.warningRedDark, that.warningRedDark) &&
                ColorValue.areEqual(this.orange, that.orange) &&
                ColorValue.areEqual(this.black, that.black) &&
                ColorValue.areEqual(this.white, that.white) &&
                this.isDark == that.isDark;
    }

    /**
     * Covers the same 28 colors and flag that equals compares, so equal palettes hash equally;
     * intermediate int overflow wraps.
     */
    @Override
    public int hashCode() {
        int hashBase = ColorValue.hashBase;
        // Seeds the hash from midnightBlue: a color whose Long.hashCode is 4 starts the result at
        // 124.
        int result = Long.hashCode(this.midnightBlue) * 31;
        // Each following color is folded in with ObjectUtils.mixHash and multiplier 31, in
        // declaration order.
        result = ObjectUtils.mixHash(result, this.burgundy, 31);
        result = ObjectUtils.mixHash(result, this.burgundyDark, 31);
        result = ObjectUtils.mixHash(result, this.salmon, 31);
        result = ObjectUtils.mixHash(result, this.powder, 31);
        result = ObjectUtils.mixHash(result, this.lightPowder, 31);
        result = ObjectUtils.mixHash(result, this.gray10, 31);
        result = ObjectUtils.mixHash(result, this.gray20, 31);
        result = ObjectUtils.mixHash(result, this.gray30, 31);
        result = ObjectUtils.mixHash(result, this.gray40, 31);
        result = ObjectUtils.mixHash(result, this.gray50, 31);
        result = ObjectUtils.mixHash(result, this.gray60, 31);
        result = ObjectUtils.mixHash(result, this.gray70, 31);
        result = ObjectUtils.mixHash(result, this.gray80, 31);
        result = ObjectUtils.mixHash(result, this.clay, 31);
        result = ObjectUtils.mixHash(result, this.beige, 31);
        result = ObjectUtils.mixHash(result, this.lightBeige, 31);
        result = ObjectUtils.mixHash(result, this.porcelain, 31);
        result = ObjectUtils.mixHash(result, this.blush, 31);
        result = ObjectUtils.mixHash(result, this.brightRed, 31);
        result = ObjectUtils.mixHash(result, this.brightGreen, 31);
        result = ObjectUtils.mixHash(result, this.yellow, 31);
        result = ObjectUtils.mixHash(result, this.paleYellow, 31);
        result = ObjectUtils.mixHash(result, this.warningRed, 31);
        // warningRedDark is mixed inline as (Long.hashCode(warningRedDark) + result) * 31; a
        // result of 20 with the color hashing to 1 gives 651.
        result = (Long.hashCode(this.warningRedDark) + result) * 31;
        result = ObjectUtils.mixHash(result, this.orange, 31);
        result = ObjectUtils.mixHash(result, this.black, 31);
        result = ObjectUtils.mixHash(result, this.white, 31);
        // The flag's Boolean.hashCode, 1231 for true or 1237 for false, is added unmultiplied, so
        // dark and light palettes with identical colors differ by 6.
        return Boolean.hashCode(this.isDark) + result;
    }

    /**
     * Formats every color through ColorValue.format, then assembles text shaped like
     * VisioColors(midnightBlue=..., ..., white=..., isDark=...).
     */
    @Override
    public String toString() {
        String midnightBlue = ColorValue.format(this.midnightBlue);
        String burgundy = ColorValue.format(this.burgundy);
        String burgundyDark = ColorValue.format(this.burgundyDark);
        String salmon = ColorValue.format(this.salmon);
        String powder = ColorValue.format(this.powder);
        String lightPowder = ColorValue.format(this.lightPowder);
        String gray10 = ColorValue.format(this.gray10);
        String gray20 = ColorValue.format(this.gray20);
        String gray30 = ColorValue.format(this.gray30);
        String gray40 = ColorValue.format(this.gray40);
        String gray50 = ColorValue.format(this.gray50);
        String gray60 = ColorValue.format(this.gray60);
        String gray70 = ColorValue.format(this.gray70);
        String gray80 = ColorValue.format(this.gray80);
        String clay = ColorValue.format(this.clay);
        String beige = ColorValue.format(this.beige);
        String lightBeige = ColorValue.format(this.lightBeige);
        String porcelain = ColorValue.format(this.porcelain);
        String blush = ColorValue.format(this.blush);
        String brightRed = ColorValue.format(this.brightRed);
        String brightGreen = ColorValue.format(this.brightGreen);
        String yellow = ColorValue.format(this.yellow);
        String paleYellow = ColorValue.format(this.paleYellow);
        String warningRed = ColorValue.format(this.warningRed);
        String warningRedDark = ColorValue.format(this.warningRedDark);
        String orange = ColorValue.format(this.orange);
        String black = ColorValue.format(this.black);
        String white = ColorValue.format(this.white);
        // Starts with two labelled values and leaves the next label open; each appendAll call
        // fills that label, adds another pair and opens the next label.
        StringBuilder builder = ObjectUtils.newBuilder("VisioColors(midnightBlue=", midnightBlue, ", burgundy=", burgundy, ", burgundyDark=");
        // Two opening values plus two from each of these 13 calls account for all 28 colors, so no
        // color needs a separate append.
        StringBuilders.appendAll(builder, burgundyDark, ", salmon=", salmon, ", powder=");
        StringBuilders.appendAll(builder, powder, ", lightPowder=", lightPowder, ", gray10=");
        StringBuilders.appendAll(builder, gray10, ", gray20=", gray20, ", gray30=");
        StringBuilders.appendAll(builder, gray30, ", gray40=", gray40, ", gray50=");
        StringBuilders.appendAll(builder, gray50, ", gray60=", gray60, ", gray70=");
        StringBuilders.appendAll(builder, gray70, ", gray80=", gray80, ", clay=");
        StringBuilders.appendAll(builder, clay, ", beige=", beige, ", lightBeige=");
        StringBuilders.appendAll(builder, lightBeige, ", porcelain=", porcelain, ", blush=");
        StringBuilders.appendAll(builder, blush, ", brightRed=", brightRed, ", brightGreen=");
        StringBuilders.appendAll(builder, brightGreen, ", yellow=", yellow, ", paleYellow=");
        StringBuilders.appendAll(builder, paleYellow, ", warningRed=", warningRed, ", warningRedDark=");
        StringBuilders.appendAll(builder, warningRedDark, ", orange=", orange, ", black=");
        StringBuilders.appendAll(builder, black, ", white=", white, ", isDark=");
        // The builder already ends with the isDark label; ToStringTail.finish gets the flag and
        // the closing parenthesis and returns the finished text.
        return ToStringTail.finish(builder, this.isDark, ")");
    }

}
