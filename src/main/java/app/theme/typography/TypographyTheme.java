package app.theme.typography;

import androidx.glance.appwidget.protobuf.m0_2;

import app.article.LazyDelegates;

import graphics.Colors;

import item.AdItem;

import lazy.LazyValue;

import style.ColorScheme;
import style.FontFamily;
import style.FontStyles;

import text.LanesContinuation;
import androidx.compose.ui.text.TextStyle;
import app.theme2.HsTypography;
import app.theme2.InkThemeTokens;
import app.theme2.PaletteFactory;

import ui.UiHelpers;

/**
 * Holds the shared spacing and tracking values and builds the full text style set. The static
 * fields must be set before buildTypography runs. Class initialization guarantees this because the
 * method only reads them.
 */
public abstract class TypographyTheme {
    /**
     * The scale fields are only ever passed in the position after tracking in the TextStyle
     * constructor. Their names follow the factor each one is built from, not a size ranking:
     * scaleMedium (1.2) is larger than scaleLarge (1.1).
     */
    public static final long scaleLarge;
    public static final long scaleRegular;
    public static final long scaleMedium;
    public static final long scaleSmall;
    public static final long scaleHuge;
    public static final long tightTracking;
    public static final long noTracking;
    public static final LazyValue defaultTextStyles;

    static {
        // The result is discarded. The call is kept so the static initializer runs exactly the
        // same sequence of calls on m0_2.
        m0_2.l0(1);
        scaleLarge = m0_2.k0(1.1);
        scaleRegular = m0_2.k0(1.15);
        // The result is discarded and no field keeps the 1.18 value. No style can refer to it.
        m0_2.k0(1.18);
        scaleMedium = m0_2.k0(1.2);
        scaleSmall = m0_2.k0(1.25);
        // 1.333333 is roughly four thirds. It is used only by the five readingDefault styles and
        // is the largest of the five scale values.
        scaleHuge = m0_2.k0(1.333333);
        // This local must be computed before tightTracking, which reuses both its float part and
        // its high bits.
        long tracking = m0_2.k0(0.05);
        m0_2.m(tracking);
        // Negated value, same unit bits
        tightTracking = m0_2.B0(-AdItem.asFloat(tracking), tracking & 0xff00000000L);
        // Built the same way as tightTracking but with 0.003, and the negated result is never
        // stored. Removing these lines changes only the sequence of m0_2 calls, not any field.
        long fineTracking = m0_2.k0(0.003);
        m0_2.m(fineTracking);
        m0_2.B0(-AdItem.asFloat(fineTracking), 0xff00000000L & fineTracking);
        // noTracking is the tracking value for every style except the tightTracking headings and
        // the final style, which passes a raw 0L instead.
        noTracking = m0_2.l0(0);
        // These three results are discarded and no style refers to 0.02, 0.08 or 0.15.
        m0_2.k0(0.02);
        m0_2.k0(0.08);
        m0_2.k0(0.15);
        // The style set behind this field is built on first access, not while the class loads. The
        // value 14 goes to the PaletteFactory passed in.
        defaultTextStyles = LazyDelegates.lazy(new PaletteFactory(14));
    }

    // Builds the app's full set of text styles.
    public static final HsTypography buildTypography() {
        // These LazyValue holders are read again each time a style uses them. motionDefault and
        // layoutDefault are handled the same way further down.
        LazyValue sizingDefault = InkThemeTokens.sizingDefault;
        ColorScheme scheme1 = (ColorScheme) sizingDefault.getValue();
        FontFamily standardFamily = FontFamily.standard;
        FontFamily family1 = UiHelpers.primaryFamily();
        long size1 = m0_2.p0(72);
        // Each style gets its own LanesContinuation instance, even though every one is built with
        // true.
        LanesContinuation platform1 = new LanesContinuation(true);
        // The last constructor argument is 16121689 for most styles. It changes only where other
        // arguments change: with a feature string (16121625), an explicit color (16121624), an
        // italic font style (16121681), or zero size and tracking (16121819). Keep it matched to
        // the arguments when editing a style.
        TextStyle style1 = new TextStyle(0L, size1, family1, null, scheme1, null, noTracking, scaleLarge, platform1, 16121689);
        ColorScheme scheme2 = InkThemeTokens.baseDefault();
        FontFamily family2 = UiHelpers.secondaryFamily();
        long size2 = m0_2.p0(52);
        LanesContinuation platform2 = new LanesContinuation(true);
        TextStyle style2 = new TextStyle(0L, size2, family2, null, scheme2, null, noTracking, scaleLarge, platform2, 16121689);
        ColorScheme scheme3 = (ColorScheme) sizingDefault.getValue();
        FontFamily family3 = UiHelpers.primaryFamily();
        long size3 = m0_2.p0(40);
        LanesContinuation platform3 = new LanesContinuation(true);
        TextStyle style3 = new TextStyle(0L, size3, family3, null, scheme3, null, noTracking, scaleRegular, platform3, 16121689);
        ColorScheme scheme4 = InkThemeTokens.baseDefault();
        FontFamily family4 = UiHelpers.secondaryFamily();
        long size4 = m0_2.p0(40);
        LanesContinuation platform4 = new LanesContinuation(true);
        TextStyle style4 = new TextStyle(0L, size4, family4, null, scheme4, null, noTracking, scaleRegular, platform4, 16121689);
        LazyValue motionDefault = InkThemeTokens.motionDefault;
        ColorScheme scheme5 = (ColorScheme) motionDefault.getValue();
        FontFamily family5 = UiHelpers.accentFamily();
        long size5 = m0_2.p0(36);
        LanesContinuation platform5 = new LanesContinuation(true);
        // "c2sc, smcp" names the OpenType small-capital features. Styles that pass this string use
        // 16121625 in the last argument, 64 less than the plain 16121689.
        TextStyle style5 = new TextStyle(0L, size5, family5, null, scheme5, "c2sc, smcp", noTracking, scaleRegular, platform5, 16121625);
        ColorScheme scheme6 = InkThemeTokens.baseDefault();
        FontFamily family6 = UiHelpers.primaryFamily();
        long size6 = m0_2.p0(36);
        LanesContinuation platform6 = new LanesContinuation(true);
        TextStyle style6 = new TextStyle(0L, size6, family6, null, scheme6, null, noTracking, scaleRegular, platform6, 16121689);
        ColorScheme scheme7 = InkThemeTokens.baseDefault();
        FontFamily family7 = UiHelpers.secondaryFamily();
        long size7 = m0_2.p0(36);
        LanesContinuation platform7 = new LanesContinuation(true);
        TextStyle style7 = new TextStyle(0L, size7, family7, null, scheme7, null, noTracking, scaleRegular, platform7, 16121689);
        ColorScheme scheme8 = InkThemeTokens.baseDefault();
        FontFamily family8 = UiHelpers.bodyFamily();
        long size8 = m0_2.p0(36);
        LanesContinuation platform8 = new LanesContinuation(true);
        TextStyle style8 = new TextStyle(0L, size8, family8, null, scheme8, null, noTracking, scaleRegular, platform8, 16121689);
        ColorScheme scheme9 = InkThemeTokens.baseDefault();
        FontFamily family9 = UiHelpers.primaryFamily();
        long size9 = m0_2.p0(32);
        LanesContinuation platform9 = new LanesContinuation(true);
        TextStyle style9 = new TextStyle(0L, size9, family9, null, scheme9, null, noTracking, scaleRegular, platform9, 16121689);
        ColorScheme scheme10 = InkThemeTokens.baseDefault();
        FontFamily family10 = UiHelpers.secondaryFamily();
        long size10 = m0_2.p0(32);
        LanesContinuation platform10 = new LanesContinuation(true);
        TextStyle style10 = new TextStyle(0L, size10, family10, null, scheme10, null, noTracking, scaleRegular, platform10, 16121689);
        ColorScheme scheme11 = InkThemeTokens.baseDefault();
        FontFamily family11 = UiHelpers.bodyFamily();
        long size11 = m0_2.p0(32);
        LanesContinuation platform11 = new LanesContinuation(true);
        TextStyle style11 = new TextStyle(0L, size11, family11, null, scheme11, null, noTracking, scaleRegular, platform11, 16121689);
        LazyValue layoutDefault = InkThemeTokens.layoutDefault;
        ColorScheme scheme12 = (ColorScheme) layoutDefault.getValue();
        FontFamily family12 = UiHelpers.bodyFamily();
        long size12 = m0_2.p0(32);
        LanesContinuation platform12 = new LanesContinuation(true);
        TextStyle style12 = new TextStyle(0L, size12, family12, null, scheme12, null, noTracking, scaleRegular, platform12, 16121689);
        ColorScheme scheme13 = (ColorScheme) motionDefault.getValue();
        FontFamily family13 = UiHelpers.accentFamily();
        long size13 = m0_2.p0(30);
        LanesContinuation platform13 = new LanesContinuation(true);
        TextStyle style13 = new TextStyle(0L, size13, family13, null, scheme13, "c2sc, smcp", noTracking, scaleRegular, platform13, 16121625);
        ColorScheme scheme14 = (ColorScheme) motionDefault.getValue();
        FontFamily family14 = UiHelpers.accentFamily();
        long size14 = m0_2.p0(26);
        LanesContinuation platform14 = new LanesContinuation(true);
        // The same size of 26 appears with both scaleRegular and scaleSmall. The scale does not
        // follow the size, so each style must be checked on its own.
        TextStyle style14 = new TextStyle(0L, size14, family14, null, scheme14, null, noTracking, scaleSmall, platform14, 16121689);
        ColorScheme scheme15 = InkThemeTokens.baseDefault();
        FontFamily family15 = UiHelpers.primaryFamily();
        long size15 = m0_2.p0(26);
        LanesContinuation platform15 = new LanesContinuation(true);
        TextStyle style15 = new TextStyle(0L, size15, family15, null, scheme15, null, noTracking, scaleRegular, platform15, 16121689);
        ColorScheme scheme16 = InkThemeTokens.baseDefault();
        FontFamily family16 = UiHelpers.secondaryFamily();
        long size16 = m0_2.p0(26);
        LanesContinuation platform16 = new LanesContinuation(true);
        TextStyle style16 = new TextStyle(0L, size16, family16, null, scheme16, null, noTracking, scaleSmall, platform16, 16121689);
        ColorScheme scheme17 = InkThemeTokens.baseDefault();
        FontFamily family17 = UiHelpers.bodyFamily();
        long size17 = m0_2.p0(26);
        LanesContinuation platform17 = new LanesContinuation(true);
        TextStyle style17 = new TextStyle(0L, size17, family17, null, scheme17, null, noTracking, scaleSmall, platform17, 16121689);
        ColorScheme scheme18 = InkThemeTokens.baseDefault();
        FontFamily family18 = UiHelpers.accentFamily();
        long size18 = m0_2.p0(26);
        LanesContinuation platform18 = new LanesContinuation(true);
        TextStyle style18 = new TextStyle(0L, size18, family18, null, scheme18, null, noTracking, scaleSmall, platform18, 16121689);
        ColorScheme scheme19 = InkThemeTokens.baseDefault();
        FontFamily family19 = UiHelpers.primaryFamily();
        long size19 = m0_2.p0(24);
        LanesContinuation platform19 = new LanesContinuation(true);
        TextStyle style19 = new TextStyle(0L, size19, family19, null, scheme19, null, noTracking, scaleRegular, platform19, 16121689);
        ColorScheme scheme20 = InkThemeTokens.baseDefault();
        FontFamily family20 = UiHelpers.secondaryFamily();
        long size20 = m0_2.p0(24);
        LanesContinuation platform20 = new LanesContinuation(true);
        TextStyle style20 = new TextStyle(0L, size20, family20, null, scheme20, null, noTracking, scaleRegular, platform20, 16121689);
        ColorScheme scheme21 = InkThemeTokens.baseDefault();
        FontFamily family21 = UiHelpers.bodyFamily();
        long size21 = m0_2.p0(24);
        LanesContinuation platform21 = new LanesContinuation(true);
        TextStyle style21 = new TextStyle(0L, size21, family21, null, scheme21, null, noTracking, scaleRegular, platform21, 16121689);
        ColorScheme scheme22 = InkThemeTokens.baseDefault();
        FontFamily family22 = UiHelpers.accentFamily();
        long size22 = m0_2.p0(24);
        LanesContinuation platform22 = new LanesContinuation(true);
        TextStyle style22 = new TextStyle(0L, size22, family22, null, scheme22, null, noTracking, scaleRegular, platform22, 16121689);
        ColorScheme scheme23 = (ColorScheme) layoutDefault.getValue();
        FontFamily family23 = UiHelpers.bodyFamily();
        long size23 = m0_2.p0(24);
        LanesContinuation platform23 = new LanesContinuation(true);
        TextStyle style23 = new TextStyle(0L, size23, family23, null, scheme23, null, noTracking, scaleRegular, platform23, 16121689);
        ColorScheme scheme24 = InkThemeTokens.baseDefault();
        FontFamily family24 = UiHelpers.primaryFamily();
        long size24 = m0_2.p0(22);
        LanesContinuation platform24 = new LanesContinuation(true);
        TextStyle style24 = new TextStyle(0L, size24, family24, null, scheme24, null, noTracking, scaleRegular, platform24, 16121689);
        ColorScheme scheme25 = InkThemeTokens.baseDefault();
        FontFamily family25 = UiHelpers.secondaryFamily();
        long size25 = m0_2.p0(22);
        LanesContinuation platform25 = new LanesContinuation(true);
        TextStyle style25 = new TextStyle(0L, size25, family25, null, scheme25, null, noTracking, scaleRegular, platform25, 16121689);
        ColorScheme scheme26 = InkThemeTokens.baseDefault();
        FontFamily family26 = UiHelpers.bodyFamily();
        long size26 = m0_2.p0(22);
        LanesContinuation platform26 = new LanesContinuation(true);
        TextStyle style26 = new TextStyle(0L, size26, family26, null, scheme26, null, noTracking, scaleRegular, platform26, 16121689);
        ColorScheme scheme27 = (ColorScheme) motionDefault.getValue();
        FontFamily family27 = UiHelpers.accentFamily();
        long size27 = m0_2.p0(20);
        LanesContinuation platform27 = new LanesContinuation(true);
        TextStyle style27 = new TextStyle(0L, size27, family27, null, scheme27, null, noTracking, scaleSmall, platform27, 16121689);
        ColorScheme scheme28 = InkThemeTokens.baseDefault();
        FontFamily family28 = UiHelpers.secondaryFamily();
        long size28 = m0_2.p0(20);
        LanesContinuation platform28 = new LanesContinuation(true);
        TextStyle style28 = new TextStyle(0L, size28, family28, null, scheme28, null, noTracking, scaleSmall, platform28, 16121689);
        ColorScheme scheme29 = InkThemeTokens.baseDefault();
        FontFamily family29 = UiHelpers.bodyFamily();
        long size29 = m0_2.p0(20);
        LanesContinuation platform29 = new LanesContinuation(true);
        TextStyle style29 = new TextStyle(0L, size29, family29, null, scheme29, null, noTracking, scaleSmall, platform29, 16121689);
        ColorScheme scheme30 = InkThemeTokens.baseDefault();
        FontFamily family30 = UiHelpers.accentFamily();
        long size30 = m0_2.p0(20);
        LanesContinuation platform30 = new LanesContinuation(true);
        TextStyle style30 = new TextStyle(0L, size30, family30, null, scheme30, null, noTracking, scaleSmall, platform30, 16121689);
        ColorScheme scheme31 = InkThemeTokens.baseDefault();
        FontFamily family31 = UiHelpers.bodyFamily();
        long size31 = m0_2.p0(18);
        LanesContinuation platform31 = new LanesContinuation(true);
        TextStyle style31 = new TextStyle(0L, size31, family31, null, scheme31, null, noTracking, scaleRegular, platform31, 16121689);
        ColorScheme scheme32 = InkThemeTokens.baseDefault();
        FontFamily family32 = UiHelpers.accentFamily();
        long size32 = m0_2.p0(18);
        LanesContinuation platform32 = new LanesContinuation(true);
        TextStyle style32 = new TextStyle(0L, size32, family32, null, scheme32, null, noTracking, scaleRegular, platform32, 16121689);
        ColorScheme scheme33 = InkThemeTokens.baseDefault();
        FontFamily family33 = UiHelpers.secondaryFamily();
        long size33 = m0_2.p0(16);
        LanesContinuation platform33 = new LanesContinuation(true);
        TextStyle style33 = new TextStyle(0L, size33, family33, null, scheme33, null, noTracking, scaleSmall, platform33, 16121689);
        ColorScheme scheme34 = InkThemeTokens.baseDefault();
        FontFamily family34 = UiHelpers.bodyFamily();
        long size34 = m0_2.p0(16);
        LanesContinuation platform34 = new LanesContinuation(true);
        TextStyle style34 = new TextStyle(0L, size34, family34, null, scheme34, null, noTracking, scaleSmall, platform34, 16121689);
        ColorScheme scheme35 = InkThemeTokens.baseDefault();
        FontFamily family35 = UiHelpers.secondaryFamily();
        long size35 = m0_2.p0(15);
        LanesContinuation platform35 = new LanesContinuation(true);
        TextStyle style35 = new TextStyle(0L, size35, family35, null, scheme35, null, noTracking, scaleRegular, platform35, 16121689);
        ColorScheme scheme36 = InkThemeTokens.baseDefault();
        FontFamily family36 = UiHelpers.bodyFamily();
        long size36 = m0_2.p0(15);
        LanesContinuation platform36 = new LanesContinuation(true);
        TextStyle style36 = new TextStyle(0L, size36, family36, null, scheme36, null, noTracking, scaleRegular, platform36, 16121689);
        ColorScheme scheme37 = InkThemeTokens.spacingDefault();
        FontFamily family37 = UiHelpers.captionFamily();
        long size37 = m0_2.p0(16);
        // This ARGB value is larger than Integer.MAX_VALUE, so it has to stay a long literal. An
        // int literal would not compile.
        long color37 = Colors.fromArgb(4282488484L);
        LanesContinuation platform37 = new LanesContinuation(true);
        // With an explicit color as well as a feature string, the last argument drops to 16121624,
        // one less than the feature-string-only value.
        TextStyle style37 = new TextStyle(color37, size37, family37, null, scheme37, "c2sc, smcp", noTracking, scaleMedium, platform37, 16121624);
        ColorScheme scheme38 = InkThemeTokens.spacingDefault();
        FontFamily family38 = UiHelpers.captionFamily();
        long size38 = m0_2.p0(14);
        long color38 = Colors.fromArgb(4282488484L);
        LanesContinuation platform38 = new LanesContinuation(true);
        TextStyle style38 = new TextStyle(color38, size38, family38, null, scheme38, "c2sc, smcp", noTracking, scaleMedium, platform38, 16121624);
        ColorScheme scheme39 = InkThemeTokens.spacingDefault();
        FontFamily family39 = UiHelpers.accentFamily();
        long size39 = m0_2.p0(13);
        // This is a different color from the one used for the two caption styles above. Both are
        // passed as ARGB long literals.
        long color39 = Colors.fromArgb(4285493103L);
        LanesContinuation platform39 = new LanesContinuation(true);
        TextStyle style39 = new TextStyle(color39, size39, family39, null, scheme39, "c2sc, smcp", noTracking, scaleRegular, platform39, 16121624);
        ColorScheme scheme40 = InkThemeTokens.spacingDefault();
        FontFamily family40 = UiHelpers.accentFamily();
        long size40 = m0_2.p0(12);
        LanesContinuation platform40 = new LanesContinuation(true);
        // Same feature string as the styles above but with no explicit color, so the last argument
        // goes back to 16121625.
        TextStyle style40 = new TextStyle(0L, size40, family40, null, scheme40, "c2sc, smcp", noTracking, scaleRegular, platform40, 16121625);
        ColorScheme scheme41 = InkThemeTokens.spacingDefault();
        FontFamily family41 = UiHelpers.captionFamily();
        long size41 = m0_2.p0(11);
        LanesContinuation platform41 = new LanesContinuation(true);
        TextStyle style41 = new TextStyle(0L, size41, family41, null, scheme41, "c2sc, smcp", noTracking, scaleRegular, platform41, 16121625);
        // From here to style 65 every style takes its scheme from spacingDefault(). Styles 42 to
        // 45 use the caption family, and the next block cycles through body, caption and accent
        // families from size 28 down to 12.
        ColorScheme scheme42 = InkThemeTokens.spacingDefault();
        FontFamily family42 = UiHelpers.captionFamily();
        long size42 = m0_2.p0(18);
        LanesContinuation platform42 = new LanesContinuation(true);
        TextStyle style42 = new TextStyle(0L, size42, family42, null, scheme42, null, noTracking, scaleRegular, platform42, 16121689);
        ColorScheme scheme43 = InkThemeTokens.spacingDefault();
        FontFamily family43 = UiHelpers.captionFamily();
        long size43 = m0_2.p0(16);
        LanesContinuation platform43 = new LanesContinuation(true);
        TextStyle style43 = new TextStyle(0L, size43, family43, null, scheme43, null, noTracking, scaleRegular, platform43, 16121689);
        ColorScheme scheme44 = InkThemeTokens.spacingDefault();
        FontFamily family44 = UiHelpers.captionFamily();
        long size44 = m0_2.p0(15);
        LanesContinuation platform44 = new LanesContinuation(true);
        TextStyle style44 = new TextStyle(0L, size44, family44, null, scheme44, null, noTracking, scaleRegular, platform44, 16121689);
        ColorScheme scheme45 = InkThemeTokens.spacingDefault();
        FontFamily family45 = UiHelpers.captionFamily();
        long size45 = m0_2.p0(14);
        LanesContinuation platform45 = new LanesContinuation(true);
        TextStyle style45 = new TextStyle(0L, size45, family45, null, scheme45, null, noTracking, scaleLarge, platform45, 16121689);
        ColorScheme scheme46 = InkThemeTokens.spacingDefault();
        FontFamily family46 = UiHelpers.bodyFamily();
        long size46 = m0_2.p0(28);
        LanesContinuation platform46 = new LanesContinuation(true);
        TextStyle style46 = new TextStyle(0L, size46, family46, null, scheme46, null, noTracking, scaleRegular, platform46, 16121689);
        ColorScheme scheme47 = InkThemeTokens.spacingDefault();
        FontFamily family47 = UiHelpers.bodyFamily();
        long size47 = m0_2.p0(24);
        LanesContinuation platform47 = new LanesContinuation(true);
        TextStyle style47 = new TextStyle(0L, size47, family47, null, scheme47, null, noTracking, scaleMedium, platform47, 16121689);
        ColorScheme scheme48 = InkThemeTokens.spacingDefault();
        FontFamily family48 = UiHelpers.bodyFamily();
        long size48 = m0_2.p0(22);
        LanesContinuation platform48 = new LanesContinuation(true);
        TextStyle style48 = new TextStyle(0L, size48, family48, null, scheme48, null, noTracking, scaleMedium, platform48, 16121689);
        ColorScheme scheme49 = InkThemeTokens.spacingDefault();
        FontFamily family49 = UiHelpers.bodyFamily();
        long size49 = m0_2.p0(20);
        LanesContinuation platform49 = new LanesContinuation(true);
        TextStyle style49 = new TextStyle(0L, size49, family49, null, scheme49, null, noTracking, scaleMedium, platform49, 16121689);
        ColorScheme scheme50 = InkThemeTokens.spacingDefault();
        FontFamily family50 = UiHelpers.bodyFamily();
        long size50 = m0_2.p0(18);
        LanesContinuation platform50 = new LanesContinuation(true);
        TextStyle style50 = new TextStyle(0L, size50, family50, null, scheme50, null, noTracking, scaleMedium, platform50, 16121689);
        ColorScheme scheme51 = InkThemeTokens.spacingDefault();
        FontFamily family51 = UiHelpers.bodyFamily();
        long size51 = m0_2.p0(16);
        LanesContinuation platform51 = new LanesContinuation(true);
        TextStyle style51 = new TextStyle(0L, size51, family51, null, scheme51, null, noTracking, scaleMedium, platform51, 16121689);
        ColorScheme scheme52 = InkThemeTokens.spacingDefault();
        FontFamily family52 = UiHelpers.captionFamily();
        long size52 = m0_2.p0(16);
        LanesContinuation platform52 = new LanesContinuation(true);
        TextStyle style52 = new TextStyle(0L, size52, family52, null, scheme52, null, noTracking, scaleMedium, platform52, 16121689);
        ColorScheme scheme53 = InkThemeTokens.spacingDefault();
        FontFamily family53 = UiHelpers.accentFamily();
        long size53 = m0_2.p0(16);
        LanesContinuation platform53 = new LanesContinuation(true);
        TextStyle style53 = new TextStyle(0L, size53, family53, null, scheme53, null, noTracking, scaleMedium, platform53, 16121689);
        ColorScheme scheme54 = InkThemeTokens.spacingDefault();
        FontFamily family54 = UiHelpers.bodyFamily();
        long size54 = m0_2.p0(15);
        LanesContinuation platform54 = new LanesContinuation(true);
        TextStyle style54 = new TextStyle(0L, size54, family54, null, scheme54, null, noTracking, scaleMedium, platform54, 16121689);
        ColorScheme scheme55 = InkThemeTokens.spacingDefault();
        FontFamily family55 = UiHelpers.captionFamily();
        long size55 = m0_2.p0(15);
        LanesContinuation platform55 = new LanesContinuation(true);
        TextStyle style55 = new TextStyle(0L, size55, family55, null, scheme55, null, noTracking, scaleMedium, platform55, 16121689);
        ColorScheme scheme56 = InkThemeTokens.spacingDefault();
        FontFamily family56 = UiHelpers.accentFamily();
        long size56 = m0_2.p0(15);
        LanesContinuation platform56 = new LanesContinuation(true);
        TextStyle style56 = new TextStyle(0L, size56, family56, null, scheme56, null, noTracking, scaleMedium, platform56, 16121689);
        ColorScheme scheme57 = InkThemeTokens.spacingDefault();
        FontFamily family57 = UiHelpers.bodyFamily();
        long size57 = m0_2.p0(14);
        LanesContinuation platform57 = new LanesContinuation(true);
        TextStyle style57 = new TextStyle(0L, size57, family57, null, scheme57, null, noTracking, scaleMedium, platform57, 16121689);
        ColorScheme scheme58 = InkThemeTokens.spacingDefault();
        FontFamily family58 = UiHelpers.captionFamily();
        long size58 = m0_2.p0(14);
        LanesContinuation platform58 = new LanesContinuation(true);
        TextStyle style58 = new TextStyle(0L, size58, family58, null, scheme58, null, noTracking, scaleMedium, platform58, 16121689);
        ColorScheme scheme59 = InkThemeTokens.spacingDefault();
        FontFamily family59 = UiHelpers.accentFamily();
        long size59 = m0_2.p0(14);
        LanesContinuation platform59 = new LanesContinuation(true);
        TextStyle style59 = new TextStyle(0L, size59, family59, null, scheme59, null, noTracking, scaleMedium, platform59, 16121689);
        ColorScheme scheme60 = InkThemeTokens.spacingDefault();
        FontFamily family60 = UiHelpers.bodyFamily();
        long size60 = m0_2.p0(13);
        LanesContinuation platform60 = new LanesContinuation(true);
        TextStyle style60 = new TextStyle(0L, size60, family60, null, scheme60, null, noTracking, scaleMedium, platform60, 16121689);
        ColorScheme scheme61 = InkThemeTokens.spacingDefault();
        FontFamily family61 = UiHelpers.captionFamily();
        long size61 = m0_2.p0(13);
        LanesContinuation platform61 = new LanesContinuation(true);
        TextStyle style61 = new TextStyle(0L, size61, family61, null, scheme61, null, noTracking, scaleMedium, platform61, 16121689);
        ColorScheme scheme62 = InkThemeTokens.spacingDefault();
        FontFamily family62 = UiHelpers.accentFamily();
        long size62 = m0_2.p0(13);
        LanesContinuation platform62 = new LanesContinuation(true);
        TextStyle style62 = new TextStyle(0L, size62, family62, null, scheme62, null, noTracking, scaleMedium, platform62, 16121689);
        ColorScheme scheme63 = InkThemeTokens.spacingDefault();
        FontFamily family63 = UiHelpers.bodyFamily();
        long size63 = m0_2.p0(12);
        LanesContinuation platform63 = new LanesContinuation(true);
        TextStyle style63 = new TextStyle(0L, size63, family63, null, scheme63, null, noTracking, scaleMedium, platform63, 16121689);
        ColorScheme scheme64 = InkThemeTokens.spacingDefault();
        FontFamily family64 = UiHelpers.captionFamily();
        long size64 = m0_2.p0(12);
        LanesContinuation platform64 = new LanesContinuation(true);
        TextStyle style64 = new TextStyle(0L, size64, family64, null, scheme64, null, noTracking, scaleMedium, platform64, 16121689);
        ColorScheme scheme65 = InkThemeTokens.spacingDefault();
        FontFamily family65 = UiHelpers.accentFamily();
        long size65 = m0_2.p0(12);
        LanesContinuation platform65 = new LanesContinuation(true);
        TextStyle style65 = new TextStyle(0L, size65, family65, null, scheme65, null, noTracking, scaleMedium, platform65, 16121689);
        // The five reading styles share readingDefault() and scaleHuge, and differ only in family,
        // size and slant.
        ColorScheme scheme66 = InkThemeTokens.readingDefault();
        FontFamily family66 = UiHelpers.bodyFamily();
        long size66 = m0_2.p0(18);
        LanesContinuation platform66 = new LanesContinuation(true);
        TextStyle style66 = new TextStyle(0L, size66, family66, null, scheme66, null, noTracking, scaleHuge, platform66, 16121689);
        ColorScheme scheme67 = InkThemeTokens.readingDefault();
        FontFamily family67 = UiHelpers.accentFamily();
        long size67 = m0_2.p0(18);
        LanesContinuation platform67 = new LanesContinuation(true);
        TextStyle style67 = new TextStyle(0L, size67, family67, null, scheme67, null, noTracking, scaleHuge, platform67, 16121689);
        ColorScheme scheme68 = InkThemeTokens.readingDefault();
        FontFamily family68 = UiHelpers.bodyFamily();
        long size68 = m0_2.p0(18);
        LanesContinuation platform68 = new LanesContinuation(true);
        // This is the only style with a non-null font style. It passes 16121681 instead of
        // 16121689, 8 less.
        TextStyle style68 = new TextStyle(0L, size68, family68, FontStyles.italic(), scheme68, null, noTracking, scaleHuge, platform68, 16121681);
        ColorScheme scheme69 = InkThemeTokens.readingDefault();
        FontFamily family69 = UiHelpers.accentFamily();
        long size69 = m0_2.p0(16);
        LanesContinuation platform69 = new LanesContinuation(true);
        TextStyle style69 = new TextStyle(0L, size69, family69, null, scheme69, null, noTracking, scaleHuge, platform69, 16121689);
        ColorScheme scheme70 = InkThemeTokens.readingDefault();
        FontFamily family70 = UiHelpers.accentFamily();
        long size70 = m0_2.p0(15);
        LanesContinuation platform70 = new LanesContinuation(true);
        TextStyle style70 = new TextStyle(0L, size70, family70, null, scheme70, null, noTracking, scaleHuge, platform70, 16121689);
        // From here on all styles use themeDefault(). Styles in the primary family get
        // tightTracking and scaleLarge, while accent-family styles keep noTracking and
        // scaleRegular.
        ColorScheme scheme71 = InkThemeTokens.themeDefault();
        FontFamily family71 = UiHelpers.primaryFamily();
        long size71 = m0_2.p0(42);
        LanesContinuation platform71 = new LanesContinuation(true);
        TextStyle style71 = new TextStyle(0L, size71, family71, null, scheme71, null, tightTracking, scaleLarge, platform71, 16121689);
        ColorScheme scheme72 = InkThemeTokens.themeDefault();
        FontFamily family72 = UiHelpers.primaryFamily();
        long size72 = m0_2.p0(28);
        LanesContinuation platform72 = new LanesContinuation(true);
        TextStyle style72 = new TextStyle(0L, size72, family72, null, scheme72, null, tightTracking, scaleLarge, platform72, 16121689);
        ColorScheme scheme73 = InkThemeTokens.themeDefault();
        FontFamily family73 = UiHelpers.primaryFamily();
        long size73 = m0_2.p0(22);
        LanesContinuation platform73 = new LanesContinuation(true);
        TextStyle style73 = new TextStyle(0L, size73, family73, null, scheme73, null, tightTracking, scaleLarge, platform73, 16121689);
        ColorScheme scheme74 = InkThemeTokens.themeDefault();
        FontFamily family74 = UiHelpers.primaryFamily();
        long size74 = m0_2.p0(20);
        LanesContinuation platform74 = new LanesContinuation(true);
        TextStyle style74 = new TextStyle(0L, size74, family74, null, scheme74, null, tightTracking, scaleLarge, platform74, 16121689);
        ColorScheme scheme75 = InkThemeTokens.themeDefault();
        FontFamily family75 = UiHelpers.accentFamily();
        long size75 = m0_2.p0(19);
        LanesContinuation platform75 = new LanesContinuation(true);
        TextStyle style75 = new TextStyle(0L, size75, family75, null, scheme75, null, noTracking, scaleRegular, platform75, 16121689);
        ColorScheme scheme76 = InkThemeTokens.themeDefault();
        FontFamily family76 = UiHelpers.primaryFamily();
        long size76 = m0_2.p0(17);
        LanesContinuation platform76 = new LanesContinuation(true);
        TextStyle style76 = new TextStyle(0L, size76, family76, null, scheme76, null, tightTracking, scaleLarge, platform76, 16121689);
        ColorScheme scheme77 = InkThemeTokens.themeDefault();
        FontFamily family77 = UiHelpers.accentFamily();
        long size77 = m0_2.p0(17);
        LanesContinuation platform77 = new LanesContinuation(true);
        TextStyle style77 = new TextStyle(0L, size77, family77, null, scheme77, null, noTracking, scaleRegular, platform77, 16121689);
        ColorScheme scheme78 = InkThemeTokens.themeDefault();
        FontFamily family78 = UiHelpers.primaryFamily();
        long size78 = m0_2.p0(16);
        LanesContinuation platform78 = new LanesContinuation(true);
        TextStyle style78 = new TextStyle(0L, size78, family78, null, scheme78, null, tightTracking, scaleLarge, platform78, 16121689);
        ColorScheme scheme79 = InkThemeTokens.themeDefault();
        FontFamily family79 = UiHelpers.accentFamily();
        LanesContinuation platform79 = new LanesContinuation(true);
        // This is the only style with 0L for both size and tracking instead of values from m0_2.
        // It passes 16121819 in the last argument.
        TextStyle style79 = new TextStyle(0L, 0L, family79, null, scheme79, null, 0L, scaleMedium, platform79, 16121819);
        // The argument count must match the HsTypography constructor exactly: 79 styles, in the
        // order they were built above.
        return new HsTypography(style1, style2, style3, style4, style5, style6, style7, style8, style9, style10,
                style11, style12, style13, style14, style15, style16, style17, style18, style19, style20,
                style21, style22, style23, style24, style25, style26, style27, style28, style29, style30,
                style31, style32, style33, style34, style35, style36, style37, style38, style39, style40,
                style41, style42, style43, style44, style45, style46, style47, style48, style49, style50,
                style51, style52, style53, style54, style55, style56, style57, style58, style59, style60,
                style61, style62, style63, style64, style65, style66, style67, style68, style69, style70,
                style71, style72, style73, style74, style75, style76, style77, style78, style79);
    }
}
