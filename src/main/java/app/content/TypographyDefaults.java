/*
 * Builds an MnTypography from em-based scale and tracking constants that are set once during class
 * initialization. createTypography reads those constants and passes 54 TextStyles.create results
 * to the MnTypography constructor in a fixed order. sizeUnit gets its value from its field
 * initializer and the other constants get theirs from the static block. Java finishes both before
 * any static method of the class can run, so every style sees final values. The static block also
 * stores lazyDefaults$delegate, a Lazy built from PaletteFactory(17) the same way as the two
 * delegates in DefaultFonts.
 */
package app.content;

import kotlin.Lazy;

import androidx.compose.ui.text.TextStyle;
import text.TextStyles;

import androidx.compose.ui.text.font.FontWeight;

import app.article.LazyDelegates;


import app.theme2.InkThemeTokens;
import app.theme2.PaletteFactory;
import app.theme2.MnTypography;

import androidx.compose.ui.unit.TextUnitKt;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Declared abstract and holding only static members, so callers use its constants and
 * createTypography without an instance.
 */
public abstract class TypographyDefaults {
    /**
     * Exactly 1 em. The three bold 22, 18 and 16 sp getTypographyDefault styles pass it as the
     * eighth argument, where the other styles pass a scale constant.
     */
    public static final long sizeUnit = TextUnitKt.getEm(1);
    /**
     * 1.05 em, set in the static block; only the 20 sp black style that closes the tightTracking
     * run passes it.
     */
    public static final long smallScale;
    /**
     * 1.15 em. Most black headings pass it, as do the 14 and 12 sp getShapesDefault styles and two
     * bold getTypographyDefault styles, at 28 and 22 sp.
     */
    public static final long mediumScale;
    /**
     * 1.2 em, the most common value in the scale slot: the 22 and 19 sp black headings, both
     * "c2sc, smcp" styles, the 10 sp getShapesDefault style, the bold 24, 18 and 16 sp
     * getTypographyDefault styles and every getThemeDefault style except the 12 sp normal one pass
     * it.
     */
    public static final long largeScale;
    /**
     * 1.333333 em, the largest scale; only the 12 sp normal getThemeDefault style passes it.
     */
    public static final long xlargeScale;
    /**
     * 0.02 em, passed as the seventh argument by each of the 23 black styles and by no other
     * style.
     */
    public static final long tightTracking;
    /**
     * 0.08 em; only the 12 sp bold getShapesDefault style passes it.
     */
    public static final long looseTracking;
    /**
     * 0.15 em; only the 14 sp bold getShapesDefault style passes it.
     */
    public static final long loosestTracking;
    /**
     * Assigned last in the static block from LazyDelegates.lazy(new PaletteFactory(17)); a kotlin
     * Lazy defers computing its value until its value is first read.
     */
    public static final Lazy lazyDefaults$delegate;

    static {
        TextUnitKt.getEm(1.1d);
        // Each getEm result is kept as a long, and the scales rise in order: 1.05, 1.15, 1.2 and
        // 1.333333 em, with sizeUnit at 1 em below them all.
        smallScale = TextUnitKt.getEm(1.05d);
        mediumScale = TextUnitKt.getEm(1.15d);
        largeScale = TextUnitKt.getEm(1.2d);
        xlargeScale = TextUnitKt.getEm(1.333333d);
        // The following values are computed but their results are discarded.
        long k02 = TextUnitKt.getEm(0.05);
        TextStyles.checkArithmetic(k02);
        TextStyles.pack(-TextStyles.value(k02), k02 & 0xFF00000000L);
        long k03 = TextUnitKt.getEm(0.003);
        TextStyles.checkArithmetic(k03);
        TextStyles.pack(-TextStyles.value(k03), 0xFF00000000L & k03);
        TextUnitKt.getEm(0);
        // The tracking values rise 0.02, 0.08 and 0.15 em and come from their own getEm calls,
        // independent of the scale values above, so either group can be edited without touching
        // the other.
        tightTracking = TextUnitKt.getEm(0.02);
        looseTracking = TextUnitKt.getEm(0.08);
        loosestTracking = TextUnitKt.getEm(0.15);
        // Last assignment in the block; PaletteFactory receives only the int 17 and none of the em
        // constants.
        lazyDefaults$delegate = LazyDelegates.lazy(new PaletteFactory(17));
    }

    /**
     * Passes 54 TextStyles.create results straight to the MnTypography constructor, so each
     * style's position picks the slot it fills. Inserting, removing or swapping one style shifts
     * every later style into a different slot. The arguments by position are: a color (0L in all
     * but one), a size in sp, a weight, TextStyles.italic() or null, an InkThemeTokens value,
     * "c2sc, smcp" or null, tracking, scale, null, and then the int. Sizes restart within runs,
     * for example 72 down to 18 sp and then 40 down to 20 sp among the black styles, so a size
     * alone does not identify a slot.
     */
    public static MnTypography createTypography() {
        // Read only; the value itself is not used.
        FontWeight defaultWeight = FontWeight.Companion.getNormal();
        // Styles come in runs: the tightTracking headings, then the two "c2sc, smcp" styles, then
        // the labels and body text. The trailing int changes between rows together with the other
        // arguments, so keep each one with the row it came with. The literal 0 tracking widens to
        // long, the same type as the named tracking constants. Only one style sets an explicit
        // color. Two styles pass TextStyles.italic() and carry their own trailing int. The
        // very last style passes 0L as its size where every other style uses p0.
        return new MnTypography(TextStyles.create(0L, TextUnitKt.getSp(72), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(64), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(56), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(44), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(42), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(40), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(38), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(36), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(34), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(30), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(28), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(26), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(24), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(22), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, largeScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(20), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(19), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, largeScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(40), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(32), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(30), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(24), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(22), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(20), FontWeight.Companion.getBlack(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, smallScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), "c2sc, smcp", 0, largeScale, null, 16646041), TextStyles.create(0L, TextUnitKt.getSp(16), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), "c2sc, smcp", 0, largeScale, null, 16646041), TextStyles.create(0L, TextUnitKt.getSp(14), FontWeight.Companion.getBold(), null, InkThemeTokens.getShapesDefault(), null, loosestTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(12), FontWeight.Companion.getBold(), null, InkThemeTokens.getShapesDefault(), null, looseTracking, mediumScale, null, 16645977), TextStyles.create(0L, TextUnitKt.getSp(10), FontWeight.Companion.getBold(), null, InkThemeTokens.getShapesDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(22), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, sizeUnit, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, sizeUnit, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(16), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, sizeUnit, null, 16646105), TextStyles.create(ColorKt.Color(4291511115L), TextUnitKt.getSp(14), FontWeight.Companion.getBold(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646104), TextStyles.create(0L, TextUnitKt.getSp(28), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, mediumScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(24), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(22), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, mediumScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(16), FontWeight.Companion.getBold(), null, InkThemeTokens.getTypographyDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(26), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(24), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(22), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(20), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getBold(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(18), FontWeight.Companion.getNormal(), TextStyles.italic(), InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646097), TextStyles.create(0L, TextUnitKt.getSp(16), FontWeight.Companion.getBold(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(16), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(15), FontWeight.Companion.getBold(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(15), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(14), FontWeight.Companion.getBold(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(14), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(14), FontWeight.Companion.getNormal(), TextStyles.italic(), InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646097), TextStyles.create(0L, TextUnitKt.getSp(12), FontWeight.Companion.getBold(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), TextStyles.create(0L, TextUnitKt.getSp(12), FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, xlargeScale, null, 16646105), TextStyles.create(0L, 0L, FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646107));
    }
}
