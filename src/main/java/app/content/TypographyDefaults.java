package app.content;

import core.Lazy;

import text.TextStyle;

import font.FontWeight;
import font.LongClickHandler;

import ui.UiHelpers;

import app.article.LazyDelegates;

import units.AdItem;

import app.theme2.InkThemeTokens;
import app.theme2.PaletteFactory;
import app.theme2.Typography;

import androidx.glance.appwidget.protobuf.m0_2;

import graphics.Colors;

/**
 * Holds the shared scale and tracking constants and builds the app Typography from them.
 */
public abstract class TypographyDefaults {
    /**
     * Used as the scale argument for three of the larger text styles built in createTypography.
     */
    public static final long sizeUnit = m0_2.l0(1);
    public static final long smallScale;
    public static final long mediumScale;
    public static final long largeScale;
    public static final long xlargeScale;
    public static final long tightTracking;
    public static final long looseTracking;
    public static final long loosestTracking;
    public static final Lazy lazyDefaults$delegate;

    static {
        // The result of this call is not stored; only smallScale through xlargeScale below feed
        // the styles.
        m0_2.k0(1.1d);
        // The scale constants are read by createTypography. Java runs this static block before any
        // static method, so they are always set by then.
        smallScale = m0_2.k0(1.05d);
        mediumScale = m0_2.k0(1.15d);
        largeScale = m0_2.k0(1.2d);
        // The value is given to six decimal places; changing the precision changes every style
        // that uses xlargeScale, which is only the last-but-one style.
        xlargeScale = m0_2.k0(1.333333d);
        // The following values are computed but their results are discarded.
        long k02 = m0_2.k0(0.05);
        m0_2.m(k02);
        m0_2.B0(-AdItem.getValue(k02), k02 & 0xFF00000000L);
        long k03 = m0_2.k0(0.003);
        m0_2.m(k03);
        m0_2.B0(-AdItem.getValue(k03), 0xFF00000000L & k03);
        m0_2.l0(0);
        // Used by the heading rows that open the Typography, paired with mediumScale for most of
        // them.
        tightTracking = m0_2.k0(0.02);
        // Only one small label style uses looseTracking, and one uses loosestTracking; all later
        // styles pass 0 tracking instead.
        looseTracking = m0_2.k0(0.08);
        loosestTracking = m0_2.k0(0.15);
        // A third lazy value from PaletteFactory with id 17, which must not clash with 15 and 16
        // in DefaultFonts.
        lazyDefaults$delegate = LazyDelegates.lazy(new PaletteFactory(17));
    }

    /**
     * Builds a new Typography on each call, with no caching here. Typography takes its styles by
     * position, so each TextStyle's place in the argument list sets its role. Inserting, removing
     * or reordering one shifts every style after it.
     */
    public static Typography createTypography() {
        // Read only; the value itself is not used.
        FontWeight defaultWeight = FontWeight.DEFAULT;
        // Styles come in runs: the tightTracking headings, then the two "c2sc, smcp" styles, then
        // the labels and body text. The trailing int changes between rows together with the other
        // arguments, so keep each one with the row it came with. The literal 0 tracking widens to
        // long, the same type as the named tracking constants. Only one style sets an explicit
        // color. Two styles pass LongClickHandler.create() and carry their own trailing int. The
        // very last style passes 0L as its size where every other style uses p0.
        return new Typography(new TextStyle(0L, m0_2.p0(72), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(64), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(56), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(44), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(42), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(40), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(38), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(36), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(34), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(30), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(28), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(26), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(24), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(22), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, largeScale, null, 16645977), new TextStyle(0L, m0_2.p0(20), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(19), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, largeScale, null, 16645977), new TextStyle(0L, m0_2.p0(18), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(40), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(32), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(30), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(24), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(22), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(20), UiHelpers.getHiddenState(), null, InkThemeTokens.getSpacingDefault(), null, tightTracking, smallScale, null, 16645977), new TextStyle(0L, m0_2.p0(18), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), "c2sc, smcp", 0, largeScale, null, 16646041), new TextStyle(0L, m0_2.p0(16), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), "c2sc, smcp", 0, largeScale, null, 16646041), new TextStyle(0L, m0_2.p0(14), UiHelpers.getIdleState(), null, InkThemeTokens.getShapesDefault(), null, loosestTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(12), UiHelpers.getIdleState(), null, InkThemeTokens.getShapesDefault(), null, looseTracking, mediumScale, null, 16645977), new TextStyle(0L, m0_2.p0(10), UiHelpers.getIdleState(), null, InkThemeTokens.getShapesDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(22), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, sizeUnit, null, 16646105), new TextStyle(0L, m0_2.p0(18), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, sizeUnit, null, 16646105), new TextStyle(0L, m0_2.p0(16), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, sizeUnit, null, 16646105), new TextStyle(Colors.fromArgb(4291511115L), m0_2.p0(14), UiHelpers.getIdleState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646104), new TextStyle(0L, m0_2.p0(28), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, mediumScale, null, 16646105), new TextStyle(0L, m0_2.p0(24), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(22), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, mediumScale, null, 16646105), new TextStyle(0L, m0_2.p0(18), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(16), UiHelpers.getIdleState(), null, InkThemeTokens.getTypographyDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(26), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(24), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(22), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(20), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(18), UiHelpers.getIdleState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(18), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(18), UiHelpers.getEmptyState(), LongClickHandler.create(), InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646097), new TextStyle(0L, m0_2.p0(16), UiHelpers.getIdleState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(16), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(15), UiHelpers.getIdleState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(15), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(14), UiHelpers.getIdleState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(14), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(14), UiHelpers.getEmptyState(), LongClickHandler.create(), InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646097), new TextStyle(0L, m0_2.p0(12), UiHelpers.getIdleState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646105), new TextStyle(0L, m0_2.p0(12), UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, xlargeScale, null, 16646105), new TextStyle(0L, 0L, UiHelpers.getEmptyState(), null, InkThemeTokens.getThemeDefault(), null, 0, largeScale, null, 16646107));
    }
}
