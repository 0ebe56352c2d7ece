/*
 * Builds the app's typography. The static initializer packs a few em-based TextUnit values into
 * long constants. buildTypography combines those constants with sp font sizes, FontWeight
 * constants and font families from InkThemeTokens through 79 calls to TextStyles.create, then
 * passes all 79 results by position to the HsTypography constructor. buildTypography is static, so
 * the JVM finishes the static initializer before the method body runs, and the tracking and scale
 * fields are always set when they are read. Each call builds new PlatformTextStyle objects and
 * calls TextStyles.create again; nothing built here is kept between calls.
 */
package app.theme.typography;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.text.PlatformTextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.article.LazyDelegates;



import kotlin.Lazy;


import androidx.compose.ui.text.TextStyle;
import text.TextStyles;
import app.theme2.HsTypography;
import app.theme2.InkThemeTokens;
import app.theme2.PaletteFactory;


/**
 * The class is abstract and has only static members, so it cannot be instantiated directly. Its
 * fields are assigned once, by the static initializer, when the class is first used.
 */
public abstract class TypographyTheme {
    /**
     * Holds 1.1 em. Nine styles pass it in the slot after tracking: 1, 2, 45, and the Black
     * theme-family styles 71–74, 76 and 78.
     */
    public static final long scaleLarge;
    /**
     * Holds 1.15 em. This is the value most styles pass in that slot, across the heavy display
     * group and spacingDefault styles 39–44 and 46.
     */
    public static final long scaleRegular;
    /**
     * Holds 1.2 em. It is used by styles 37, 38, 47–65 and by the last style, 79.
     */
    public static final long scaleMedium;
    /**
     * Holds 1.25 em, which is more than scaleMedium (1.2) and scaleLarge (1.1) despite the name,
     * so choose by value, not name. Styles 14, 16–18, 27–30, 33 and 34 use it.
     */
    public static final long scaleSmall;
    /**
     * Holds the literal 1.333333 em, a rounded value a little under four thirds. Only the five
     * readingDefault styles, 66–70, use it.
     */
    public static final long scaleHuge;
    /**
     * Set from the local 0.05 em tracking. The 0xff00000000 mask keeps only bits 32 to 39 of
     * tracking and drops the low 32 bits, so pack gets the negated number together with tracking's
     * unit bits. Only the Black-weight getThemeDefault styles 71–74, 76 and 78 pass it.
     */
    public static final long tightTracking;
    /**
     * A zero em value. It is the tracking argument for every style except the six that take
     * tightTracking and style79, which passes a raw 0L instead.
     */
    public static final long noTracking;
    /**
     * A Lazy holder that class initialization creates but does not resolve. buildTypography does
     * not read it, so changing it has no effect on the styles built below.
     */
    public static final Lazy defaultTextStyles;

    static {
        // The result is discarded. The call is kept so the static initializer runs exactly the
        // same sequence of calls on TextUnitKt.
        TextUnitKt.getEm(1);
        // Each scale comes from TextUnitKt.getEm, so it is a TextUnit packed into a long that
        // carries the em unit as well as the number. Putting an sp value here would change the
        // unit, not only the size.
        scaleLarge = TextUnitKt.getEm(1.1);
        scaleRegular = TextUnitKt.getEm(1.15);
        TextUnitKt.getEm(1.18);
        scaleMedium = TextUnitKt.getEm(1.2);
        scaleSmall = TextUnitKt.getEm(1.25);
        scaleHuge = TextUnitKt.getEm(1.333333);
        // tracking is a local, and only its negation is kept, in tightTracking. The positive 0.05
        // em value itself is never stored in a field.
        long tracking = TextUnitKt.getEm(0.05);
        // checkArithmetic runs on tracking before TextStyles.value reads it, and the same pair of
        // calls is repeated for fineTracking below. An exception from any call in this block
        // aborts class initialization: the first use of TypographyTheme then throws
        // ExceptionInInitializerError, and later uses throw NoClassDefFoundError.
        TextStyles.checkArithmetic(tracking);
        // Negated value, same unit bits
        tightTracking = TextStyles.pack(-TextStyles.value(tracking), tracking & 0xff00000000L);
        // Built the same way as tightTracking but with 0.003, and the negated result is never
        // stored. Removing these lines changes only the sequence of TextUnitKt calls, not any field.
        long fineTracking = TextUnitKt.getEm(0.003);
        TextStyles.checkArithmetic(fineTracking);
        TextStyles.pack(-TextStyles.value(fineTracking), 0xff00000000L & fineTracking);
        // getEm(0) still carries the em unit bits. noTracking is therefore a zero em value, not
        // the same long as the raw 0L that style79 passes in that slot.
        noTracking = TextUnitKt.getEm(0);
        TextUnitKt.getEm(0.02);
        TextUnitKt.getEm(0.08);
        TextUnitKt.getEm(0.15);
        // Only the holder is built here, from a PaletteFactory constructed with 14. Whatever it
        // produces is made later, when something calls getValue on it.
        defaultTextStyles = LazyDelegates.lazy(new PaletteFactory(14));
    }

    // Builds the app's full set of text styles.
    public static final HsTypography buildTypography() {
        // These Lazy holders are read again each time a style uses them. motionDefault and
        // layoutDefault are handled the same way further down.
        Lazy sizingDefault = InkThemeTokens.sizingDefault;
        // getValue returns Object, so the cast to FontFamily is required. If the holder yields
        // anything else, a ClassCastException is thrown here and no HsTypography is built. The
        // same cast is applied to motionDefault and layoutDefault. Styles 1 and 3 take their
        // family from this holder.
        FontFamily scheme1 = (FontFamily) sizingDefault.getValue();
        FontWeight standardFamily = FontWeight.Companion.getNormal();
        FontWeight family1 = FontWeight.Companion.getBlack();
        // Sizes come from TextUnitKt.getSp and are packed longs in sp units. The tracking and
        // scale arguments are em values from the static fields, so each create call mixes both
        // units.
        long size1 = TextUnitKt.getSp(72);
        // Each style gets its own PlatformTextStyle instance, even though every one is built with
        // true.
        PlatformTextStyle platform1 = new PlatformTextStyle(true);
        // TextStyles.create takes, in order: a color long, the size, the weight, a nullable slot
        // (null here, TextStyles.italic() only for style68), the family, a nullable feature
        // string, the tracking, a scale constant, the PlatformTextStyle and an int. Every style
        // passes 0L first except 37, 38 and 39.
        TextStyle style1 = TextStyles.create(0L, size1, family1, null, scheme1, null, noTracking, scaleLarge, platform1, 16121689);
        // getIconsDefault is called anew for each style that uses it, rather than read once into a
        // local. It supplies the family for most of styles 2–36.
        FontFamily scheme2 = InkThemeTokens.getIconsDefault();
        FontWeight family2 = FontWeight.Companion.getExtraBold();
        // 52 sp appears only here. style1 at 72 sp and style2 at 52 sp are the only sizes above 42
        // sp, and both pass scaleLarge.
        long size2 = TextUnitKt.getSp(52);
        PlatformTextStyle platform2 = new PlatformTextStyle(true);
        // Styles 1 to 36 never grow in size from one style to the next: 72, 52, 40, 36, 32, 30,
        // 26, 24, 22, 20, 18, 16 and 15 sp. Most sizes get several weights side by side.
        TextStyle style2 = TextStyles.create(0L, size2, family2, null, scheme2, null, noTracking, scaleLarge, platform2, 16121689);
        FontFamily scheme3 = (FontFamily) sizingDefault.getValue();
        FontWeight family3 = FontWeight.Companion.getBlack();
        long size3 = TextUnitKt.getSp(40);
        PlatformTextStyle platform3 = new PlatformTextStyle(true);
        TextStyle style3 = TextStyles.create(0L, size3, family3, null, scheme3, null, noTracking, scaleRegular, platform3, 16121689);
        FontFamily scheme4 = InkThemeTokens.getIconsDefault();
        FontWeight family4 = FontWeight.Companion.getExtraBold();
        long size4 = TextUnitKt.getSp(40);
        PlatformTextStyle platform4 = new PlatformTextStyle(true);
        TextStyle style4 = TextStyles.create(0L, size4, family4, null, scheme4, null, noTracking, scaleRegular, platform4, 16121689);
        Lazy motionDefault = InkThemeTokens.motionDefault;
        // motionDefault supplies four styles, 5, 13, 14 and 27, all with Normal weight. Two of
        // them, 5 and 13, also pass the feature string.
        FontFamily scheme5 = (FontFamily) motionDefault.getValue();
        FontWeight family5 = FontWeight.Companion.getNormal();
        long size5 = TextUnitKt.getSp(36);
        PlatformTextStyle platform5 = new PlatformTextStyle(true);
        // This is the first of seven styles that pass "c2sc, smcp" in the slot after the family.
        // Those with a 0L color (5, 13, 40, 41) pass 16121625 as the last argument instead of
        // 16121689, and those with a color (37, 38, 39) pass 16121624, so copy a whole existing
        // call when adding another.
        TextStyle style5 = TextStyles.create(0L, size5, family5, null, scheme5, "c2sc, smcp", noTracking, scaleRegular, platform5, 16121625);
        FontFamily scheme6 = InkThemeTokens.getIconsDefault();
        FontWeight family6 = FontWeight.Companion.getBlack();
        long size6 = TextUnitKt.getSp(36);
        PlatformTextStyle platform6 = new PlatformTextStyle(true);
        // Styles 6 to 8 share 36 sp and getIconsDefault and step down Black, ExtraBold, Bold. The
        // same order repeats at 32, 26, 24 and 22 sp, with a Normal fourth at 26 and 24 sp.
        TextStyle style6 = TextStyles.create(0L, size6, family6, null, scheme6, null, noTracking, scaleRegular, platform6, 16121689);
        FontFamily scheme7 = InkThemeTokens.getIconsDefault();
        FontWeight family7 = FontWeight.Companion.getExtraBold();
        long size7 = TextUnitKt.getSp(36);
        PlatformTextStyle platform7 = new PlatformTextStyle(true);
        TextStyle style7 = TextStyles.create(0L, size7, family7, null, scheme7, null, noTracking, scaleRegular, platform7, 16121689);
        FontFamily scheme8 = InkThemeTokens.getIconsDefault();
        FontWeight family8 = FontWeight.Companion.getBold();
        long size8 = TextUnitKt.getSp(36);
        PlatformTextStyle platform8 = new PlatformTextStyle(true);
        TextStyle style8 = TextStyles.create(0L, size8, family8, null, scheme8, null, noTracking, scaleRegular, platform8, 16121689);
        FontFamily scheme9 = InkThemeTokens.getIconsDefault();
        FontWeight family9 = FontWeight.Companion.getBlack();
        long size9 = TextUnitKt.getSp(32);
        PlatformTextStyle platform9 = new PlatformTextStyle(true);
        TextStyle style9 = TextStyles.create(0L, size9, family9, null, scheme9, null, noTracking, scaleRegular, platform9, 16121689);
        FontFamily scheme10 = InkThemeTokens.getIconsDefault();
        FontWeight family10 = FontWeight.Companion.getExtraBold();
        long size10 = TextUnitKt.getSp(32);
        PlatformTextStyle platform10 = new PlatformTextStyle(true);
        TextStyle style10 = TextStyles.create(0L, size10, family10, null, scheme10, null, noTracking, scaleRegular, platform10, 16121689);
        FontFamily scheme11 = InkThemeTokens.getIconsDefault();
        FontWeight family11 = FontWeight.Companion.getBold();
        long size11 = TextUnitKt.getSp(32);
        PlatformTextStyle platform11 = new PlatformTextStyle(true);
        TextStyle style11 = TextStyles.create(0L, size11, family11, null, scheme11, null, noTracking, scaleRegular, platform11, 16121689);
        Lazy layoutDefault = InkThemeTokens.layoutDefault;
        // layoutDefault supplies only styles 12 and 23, both Bold, and like the other holders its
        // value is cast to FontFamily.
        FontFamily scheme12 = (FontFamily) layoutDefault.getValue();
        FontWeight family12 = FontWeight.Companion.getBold();
        long size12 = TextUnitKt.getSp(32);
        PlatformTextStyle platform12 = new PlatformTextStyle(true);
        // style12 matches style11 in size, weight and scale and differs only in its family, which
        // comes from layoutDefault. style23 stands in the same relation to style21.
        TextStyle style12 = TextStyles.create(0L, size12, family12, null, scheme12, null, noTracking, scaleRegular, platform12, 16121689);
        FontFamily scheme13 = (FontFamily) motionDefault.getValue();
        FontWeight family13 = FontWeight.Companion.getNormal();
        long size13 = TextUnitKt.getSp(30);
        PlatformTextStyle platform13 = new PlatformTextStyle(true);
        // Repeats style5's arguments except the size, which is 30 sp instead of 36 sp.
        TextStyle style13 = TextStyles.create(0L, size13, family13, null, scheme13, "c2sc, smcp", noTracking, scaleRegular, platform13, 16121625);
        FontFamily scheme14 = (FontFamily) motionDefault.getValue();
        FontWeight family14 = FontWeight.Companion.getNormal();
        long size14 = TextUnitKt.getSp(26);
        PlatformTextStyle platform14 = new PlatformTextStyle(true);
        // style14 is the first to pass scaleSmall. Among styles 1–36, four of the five 26 sp
        // styles and every 20 sp and 16 sp style use it, while the 24 and 22 sp styles keep
        // scaleRegular.
        TextStyle style14 = TextStyles.create(0L, size14, family14, null, scheme14, null, noTracking, scaleSmall, platform14, 16121689);
        FontFamily scheme15 = InkThemeTokens.getIconsDefault();
        FontWeight family15 = FontWeight.Companion.getBlack();
        long size15 = TextUnitKt.getSp(26);
        PlatformTextStyle platform15 = new PlatformTextStyle(true);
        // style15, Black at 26 sp, keeps scaleRegular while its 26 sp neighbours 16–18 take
        // scaleSmall.
        TextStyle style15 = TextStyles.create(0L, size15, family15, null, scheme15, null, noTracking, scaleRegular, platform15, 16121689);
        FontFamily scheme16 = InkThemeTokens.getIconsDefault();
        FontWeight family16 = FontWeight.Companion.getExtraBold();
        long size16 = TextUnitKt.getSp(26);
        PlatformTextStyle platform16 = new PlatformTextStyle(true);
        TextStyle style16 = TextStyles.create(0L, size16, family16, null, scheme16, null, noTracking, scaleSmall, platform16, 16121689);
        FontFamily scheme17 = InkThemeTokens.getIconsDefault();
        FontWeight family17 = FontWeight.Companion.getBold();
        long size17 = TextUnitKt.getSp(26);
        PlatformTextStyle platform17 = new PlatformTextStyle(true);
        TextStyle style17 = TextStyles.create(0L, size17, family17, null, scheme17, null, noTracking, scaleSmall, platform17, 16121689);
        FontFamily scheme18 = InkThemeTokens.getIconsDefault();
        FontWeight family18 = FontWeight.Companion.getNormal();
        long size18 = TextUnitKt.getSp(26);
        PlatformTextStyle platform18 = new PlatformTextStyle(true);
        TextStyle style18 = TextStyles.create(0L, size18, family18, null, scheme18, null, noTracking, scaleSmall, platform18, 16121689);
        FontFamily scheme19 = InkThemeTokens.getIconsDefault();
        FontWeight family19 = FontWeight.Companion.getBlack();
        long size19 = TextUnitKt.getSp(24);
        PlatformTextStyle platform19 = new PlatformTextStyle(true);
        TextStyle style19 = TextStyles.create(0L, size19, family19, null, scheme19, null, noTracking, scaleRegular, platform19, 16121689);
        FontFamily scheme20 = InkThemeTokens.getIconsDefault();
        FontWeight family20 = FontWeight.Companion.getExtraBold();
        long size20 = TextUnitKt.getSp(24);
        PlatformTextStyle platform20 = new PlatformTextStyle(true);
        TextStyle style20 = TextStyles.create(0L, size20, family20, null, scheme20, null, noTracking, scaleRegular, platform20, 16121689);
        FontFamily scheme21 = InkThemeTokens.getIconsDefault();
        FontWeight family21 = FontWeight.Companion.getBold();
        long size21 = TextUnitKt.getSp(24);
        PlatformTextStyle platform21 = new PlatformTextStyle(true);
        TextStyle style21 = TextStyles.create(0L, size21, family21, null, scheme21, null, noTracking, scaleRegular, platform21, 16121689);
        FontFamily scheme22 = InkThemeTokens.getIconsDefault();
        FontWeight family22 = FontWeight.Companion.getNormal();
        long size22 = TextUnitKt.getSp(24);
        PlatformTextStyle platform22 = new PlatformTextStyle(true);
        TextStyle style22 = TextStyles.create(0L, size22, family22, null, scheme22, null, noTracking, scaleRegular, platform22, 16121689);
        FontFamily scheme23 = (FontFamily) layoutDefault.getValue();
        FontWeight family23 = FontWeight.Companion.getBold();
        long size23 = TextUnitKt.getSp(24);
        PlatformTextStyle platform23 = new PlatformTextStyle(true);
        TextStyle style23 = TextStyles.create(0L, size23, family23, null, scheme23, null, noTracking, scaleRegular, platform23, 16121689);
        FontFamily scheme24 = InkThemeTokens.getIconsDefault();
        FontWeight family24 = FontWeight.Companion.getBlack();
        long size24 = TextUnitKt.getSp(22);
        PlatformTextStyle platform24 = new PlatformTextStyle(true);
        TextStyle style24 = TextStyles.create(0L, size24, family24, null, scheme24, null, noTracking, scaleRegular, platform24, 16121689);
        FontFamily scheme25 = InkThemeTokens.getIconsDefault();
        FontWeight family25 = FontWeight.Companion.getExtraBold();
        long size25 = TextUnitKt.getSp(22);
        PlatformTextStyle platform25 = new PlatformTextStyle(true);
        TextStyle style25 = TextStyles.create(0L, size25, family25, null, scheme25, null, noTracking, scaleRegular, platform25, 16121689);
        FontFamily scheme26 = InkThemeTokens.getIconsDefault();
        FontWeight family26 = FontWeight.Companion.getBold();
        long size26 = TextUnitKt.getSp(22);
        PlatformTextStyle platform26 = new PlatformTextStyle(true);
        TextStyle style26 = TextStyles.create(0L, size26, family26, null, scheme26, null, noTracking, scaleRegular, platform26, 16121689);
        FontFamily scheme27 = (FontFamily) motionDefault.getValue();
        FontWeight family27 = FontWeight.Companion.getNormal();
        long size27 = TextUnitKt.getSp(20);
        PlatformTextStyle platform27 = new PlatformTextStyle(true);
        // style27 is the smallest motionDefault style, and its 20 sp group is the first where
        // every member takes scaleSmall.
        TextStyle style27 = TextStyles.create(0L, size27, family27, null, scheme27, null, noTracking, scaleSmall, platform27, 16121689);
        FontFamily scheme28 = InkThemeTokens.getIconsDefault();
        FontWeight family28 = FontWeight.Companion.getExtraBold();
        long size28 = TextUnitKt.getSp(20);
        PlatformTextStyle platform28 = new PlatformTextStyle(true);
        TextStyle style28 = TextStyles.create(0L, size28, family28, null, scheme28, null, noTracking, scaleSmall, platform28, 16121689);
        FontFamily scheme29 = InkThemeTokens.getIconsDefault();
        FontWeight family29 = FontWeight.Companion.getBold();
        long size29 = TextUnitKt.getSp(20);
        PlatformTextStyle platform29 = new PlatformTextStyle(true);
        TextStyle style29 = TextStyles.create(0L, size29, family29, null, scheme29, null, noTracking, scaleSmall, platform29, 16121689);
        FontFamily scheme30 = InkThemeTokens.getIconsDefault();
        FontWeight family30 = FontWeight.Companion.getNormal();
        long size30 = TextUnitKt.getSp(20);
        PlatformTextStyle platform30 = new PlatformTextStyle(true);
        TextStyle style30 = TextStyles.create(0L, size30, family30, null, scheme30, null, noTracking, scaleSmall, platform30, 16121689);
        FontFamily scheme31 = InkThemeTokens.getIconsDefault();
        FontWeight family31 = FontWeight.Companion.getBold();
        long size31 = TextUnitKt.getSp(18);
        PlatformTextStyle platform31 = new PlatformTextStyle(true);
        // The 18 sp styles 31 and 32 return to scaleRegular after the scaleSmall 20 sp group. The
        // scale does not follow from size alone, so read each call on its own before changing one.
        TextStyle style31 = TextStyles.create(0L, size31, family31, null, scheme31, null, noTracking, scaleRegular, platform31, 16121689);
        FontFamily scheme32 = InkThemeTokens.getIconsDefault();
        FontWeight family32 = FontWeight.Companion.getNormal();
        long size32 = TextUnitKt.getSp(18);
        PlatformTextStyle platform32 = new PlatformTextStyle(true);
        TextStyle style32 = TextStyles.create(0L, size32, family32, null, scheme32, null, noTracking, scaleRegular, platform32, 16121689);
        FontFamily scheme33 = InkThemeTokens.getIconsDefault();
        FontWeight family33 = FontWeight.Companion.getExtraBold();
        long size33 = TextUnitKt.getSp(16);
        PlatformTextStyle platform33 = new PlatformTextStyle(true);
        TextStyle style33 = TextStyles.create(0L, size33, family33, null, scheme33, null, noTracking, scaleSmall, platform33, 16121689);
        FontFamily scheme34 = InkThemeTokens.getIconsDefault();
        FontWeight family34 = FontWeight.Companion.getBold();
        long size34 = TextUnitKt.getSp(16);
        PlatformTextStyle platform34 = new PlatformTextStyle(true);
        TextStyle style34 = TextStyles.create(0L, size34, family34, null, scheme34, null, noTracking, scaleSmall, platform34, 16121689);
        FontFamily scheme35 = InkThemeTokens.getIconsDefault();
        FontWeight family35 = FontWeight.Companion.getExtraBold();
        long size35 = TextUnitKt.getSp(15);
        PlatformTextStyle platform35 = new PlatformTextStyle(true);
        // The 15 sp styles 35 and 36 close the first group with scaleRegular, although the 16 sp
        // pair just before them uses scaleSmall.
        TextStyle style35 = TextStyles.create(0L, size35, family35, null, scheme35, null, noTracking, scaleRegular, platform35, 16121689);
        FontFamily scheme36 = InkThemeTokens.getIconsDefault();
        FontWeight family36 = FontWeight.Companion.getBold();
        long size36 = TextUnitKt.getSp(15);
        PlatformTextStyle platform36 = new PlatformTextStyle(true);
        TextStyle style36 = TextStyles.create(0L, size36, family36, null, scheme36, null, noTracking, scaleRegular, platform36, 16121689);
        // From here to style65, every family comes from getSpacingDefault, and the weights are
        // drawn only from Medium, Normal and Bold.
        FontFamily scheme37 = InkThemeTokens.getSpacingDefault();
        FontWeight family37 = FontWeight.Companion.getMedium();
        long size37 = TextUnitKt.getSp(16);
        // ColorKt.Color turns the ARGB literal into a Compose Color, whose packed long is passed
        // in the first slot instead of 0L. Styles 37 and 38 share one literal, and style39 uses
        // another.
        long color37 = ColorKt.Color(4282488484L);
        PlatformTextStyle platform37 = new PlatformTextStyle(true);
        // The only styles that pass a color are 37 to 39, and each also passes the feature string
        // and the last argument 16121624.
        TextStyle style37 = TextStyles.create(color37, size37, family37, null, scheme37, "c2sc, smcp", noTracking, scaleMedium, platform37, 16121624);
        FontFamily scheme38 = InkThemeTokens.getSpacingDefault();
        FontWeight family38 = FontWeight.Companion.getMedium();
        long size38 = TextUnitKt.getSp(14);
        long color38 = ColorKt.Color(4282488484L);
        PlatformTextStyle platform38 = new PlatformTextStyle(true);
        // Same arguments as style37 apart from the size, 14 sp instead of 16 sp.
        TextStyle style38 = TextStyles.create(color38, size38, family38, null, scheme38, "c2sc, smcp", noTracking, scaleMedium, platform38, 16121624);
        FontFamily scheme39 = InkThemeTokens.getSpacingDefault();
        FontWeight family39 = FontWeight.Companion.getNormal();
        long size39 = TextUnitKt.getSp(13);
        long color39 = ColorKt.Color(4285493103L);
        PlatformTextStyle platform39 = new PlatformTextStyle(true);
        // style39 is the only colored style with Normal weight and scaleRegular; 37 and 38 use
        // Medium and scaleMedium.
        TextStyle style39 = TextStyles.create(color39, size39, family39, null, scheme39, "c2sc, smcp", noTracking, scaleRegular, platform39, 16121624);
        FontFamily scheme40 = InkThemeTokens.getSpacingDefault();
        FontWeight family40 = FontWeight.Companion.getNormal();
        long size40 = TextUnitKt.getSp(12);
        PlatformTextStyle platform40 = new PlatformTextStyle(true);
        // Styles 40 and 41 keep the feature string but drop the color, so their last argument is
        // 16121625, as for styles 5 and 13.
        TextStyle style40 = TextStyles.create(0L, size40, family40, null, scheme40, "c2sc, smcp", noTracking, scaleRegular, platform40, 16121625);
        FontFamily scheme41 = InkThemeTokens.getSpacingDefault();
        FontWeight family41 = FontWeight.Companion.getMedium();
        long size41 = TextUnitKt.getSp(11);
        PlatformTextStyle platform41 = new PlatformTextStyle(true);
        TextStyle style41 = TextStyles.create(0L, size41, family41, null, scheme41, "c2sc, smcp", noTracking, scaleRegular, platform41, 16121625);
        FontFamily scheme42 = InkThemeTokens.getSpacingDefault();
        FontWeight family42 = FontWeight.Companion.getMedium();
        long size42 = TextUnitKt.getSp(18);
        PlatformTextStyle platform42 = new PlatformTextStyle(true);
        // From style42 on, the feature string is gone and the last argument returns to 16121689.
        TextStyle style42 = TextStyles.create(0L, size42, family42, null, scheme42, null, noTracking, scaleRegular, platform42, 16121689);
        FontFamily scheme43 = InkThemeTokens.getSpacingDefault();
        FontWeight family43 = FontWeight.Companion.getMedium();
        long size43 = TextUnitKt.getSp(16);
        PlatformTextStyle platform43 = new PlatformTextStyle(true);
        // Styles 42–45 keep the Medium weight and spacingDefault family of 37 and 38 without color
        // or features, stepping through 18, 16, 15 and 14 sp.
        TextStyle style43 = TextStyles.create(0L, size43, family43, null, scheme43, null, noTracking, scaleRegular, platform43, 16121689);
        FontFamily scheme44 = InkThemeTokens.getSpacingDefault();
        FontWeight family44 = FontWeight.Companion.getMedium();
        long size44 = TextUnitKt.getSp(15);
        PlatformTextStyle platform44 = new PlatformTextStyle(true);
        TextStyle style44 = TextStyles.create(0L, size44, family44, null, scheme44, null, noTracking, scaleRegular, platform44, 16121689);
        FontFamily scheme45 = InkThemeTokens.getSpacingDefault();
        FontWeight family45 = FontWeight.Companion.getMedium();
        long size45 = TextUnitKt.getSp(14);
        PlatformTextStyle platform45 = new PlatformTextStyle(true);
        // style45 is the only spacingDefault style that passes scaleLarge.
        TextStyle style45 = TextStyles.create(0L, size45, family45, null, scheme45, null, noTracking, scaleLarge, platform45, 16121689);
        FontFamily scheme46 = InkThemeTokens.getSpacingDefault();
        FontWeight family46 = FontWeight.Companion.getBold();
        long size46 = TextUnitKt.getSp(28);
        PlatformTextStyle platform46 = new PlatformTextStyle(true);
        // At 28 sp, style46 is the largest spacingDefault size. Styles 47 to 65 then step down
        // from 24 to 12 sp, with scaleMedium throughout.
        TextStyle style46 = TextStyles.create(0L, size46, family46, null, scheme46, null, noTracking, scaleRegular, platform46, 16121689);
        FontFamily scheme47 = InkThemeTokens.getSpacingDefault();
        FontWeight family47 = FontWeight.Companion.getBold();
        long size47 = TextUnitKt.getSp(24);
        PlatformTextStyle platform47 = new PlatformTextStyle(true);
        // Styles 47–50 are Bold at 24, 22, 20 and 18 sp, one per size, before the weight triples
        // start at 16 sp.
        TextStyle style47 = TextStyles.create(0L, size47, family47, null, scheme47, null, noTracking, scaleMedium, platform47, 16121689);
        FontFamily scheme48 = InkThemeTokens.getSpacingDefault();
        FontWeight family48 = FontWeight.Companion.getBold();
        long size48 = TextUnitKt.getSp(22);
        PlatformTextStyle platform48 = new PlatformTextStyle(true);
        TextStyle style48 = TextStyles.create(0L, size48, family48, null, scheme48, null, noTracking, scaleMedium, platform48, 16121689);
        FontFamily scheme49 = InkThemeTokens.getSpacingDefault();
        FontWeight family49 = FontWeight.Companion.getBold();
        long size49 = TextUnitKt.getSp(20);
        PlatformTextStyle platform49 = new PlatformTextStyle(true);
        TextStyle style49 = TextStyles.create(0L, size49, family49, null, scheme49, null, noTracking, scaleMedium, platform49, 16121689);
        FontFamily scheme50 = InkThemeTokens.getSpacingDefault();
        FontWeight family50 = FontWeight.Companion.getBold();
        long size50 = TextUnitKt.getSp(18);
        PlatformTextStyle platform50 = new PlatformTextStyle(true);
        TextStyle style50 = TextStyles.create(0L, size50, family50, null, scheme50, null, noTracking, scaleMedium, platform50, 16121689);
        FontFamily scheme51 = InkThemeTokens.getSpacingDefault();
        FontWeight family51 = FontWeight.Companion.getBold();
        long size51 = TextUnitKt.getSp(16);
        PlatformTextStyle platform51 = new PlatformTextStyle(true);
        // From 16 sp down, each size is built as a Bold, Medium, Normal triple in that order: 16,
        // 15, 14, 13 and 12 sp, ending with style65.
        TextStyle style51 = TextStyles.create(0L, size51, family51, null, scheme51, null, noTracking, scaleMedium, platform51, 16121689);
        FontFamily scheme52 = InkThemeTokens.getSpacingDefault();
        FontWeight family52 = FontWeight.Companion.getMedium();
        long size52 = TextUnitKt.getSp(16);
        PlatformTextStyle platform52 = new PlatformTextStyle(true);
        TextStyle style52 = TextStyles.create(0L, size52, family52, null, scheme52, null, noTracking, scaleMedium, platform52, 16121689);
        FontFamily scheme53 = InkThemeTokens.getSpacingDefault();
        FontWeight family53 = FontWeight.Companion.getNormal();
        long size53 = TextUnitKt.getSp(16);
        PlatformTextStyle platform53 = new PlatformTextStyle(true);
        TextStyle style53 = TextStyles.create(0L, size53, family53, null, scheme53, null, noTracking, scaleMedium, platform53, 16121689);
        FontFamily scheme54 = InkThemeTokens.getSpacingDefault();
        FontWeight family54 = FontWeight.Companion.getBold();
        long size54 = TextUnitKt.getSp(15);
        PlatformTextStyle platform54 = new PlatformTextStyle(true);
        TextStyle style54 = TextStyles.create(0L, size54, family54, null, scheme54, null, noTracking, scaleMedium, platform54, 16121689);
        FontFamily scheme55 = InkThemeTokens.getSpacingDefault();
        FontWeight family55 = FontWeight.Companion.getMedium();
        long size55 = TextUnitKt.getSp(15);
        PlatformTextStyle platform55 = new PlatformTextStyle(true);
        TextStyle style55 = TextStyles.create(0L, size55, family55, null, scheme55, null, noTracking, scaleMedium, platform55, 16121689);
        FontFamily scheme56 = InkThemeTokens.getSpacingDefault();
        FontWeight family56 = FontWeight.Companion.getNormal();
        long size56 = TextUnitKt.getSp(15);
        PlatformTextStyle platform56 = new PlatformTextStyle(true);
        TextStyle style56 = TextStyles.create(0L, size56, family56, null, scheme56, null, noTracking, scaleMedium, platform56, 16121689);
        FontFamily scheme57 = InkThemeTokens.getSpacingDefault();
        FontWeight family57 = FontWeight.Companion.getBold();
        long size57 = TextUnitKt.getSp(14);
        PlatformTextStyle platform57 = new PlatformTextStyle(true);
        TextStyle style57 = TextStyles.create(0L, size57, family57, null, scheme57, null, noTracking, scaleMedium, platform57, 16121689);
        FontFamily scheme58 = InkThemeTokens.getSpacingDefault();
        FontWeight family58 = FontWeight.Companion.getMedium();
        long size58 = TextUnitKt.getSp(14);
        PlatformTextStyle platform58 = new PlatformTextStyle(true);
        TextStyle style58 = TextStyles.create(0L, size58, family58, null, scheme58, null, noTracking, scaleMedium, platform58, 16121689);
        FontFamily scheme59 = InkThemeTokens.getSpacingDefault();
        FontWeight family59 = FontWeight.Companion.getNormal();
        long size59 = TextUnitKt.getSp(14);
        PlatformTextStyle platform59 = new PlatformTextStyle(true);
        TextStyle style59 = TextStyles.create(0L, size59, family59, null, scheme59, null, noTracking, scaleMedium, platform59, 16121689);
        FontFamily scheme60 = InkThemeTokens.getSpacingDefault();
        FontWeight family60 = FontWeight.Companion.getBold();
        long size60 = TextUnitKt.getSp(13);
        PlatformTextStyle platform60 = new PlatformTextStyle(true);
        TextStyle style60 = TextStyles.create(0L, size60, family60, null, scheme60, null, noTracking, scaleMedium, platform60, 16121689);
        FontFamily scheme61 = InkThemeTokens.getSpacingDefault();
        FontWeight family61 = FontWeight.Companion.getMedium();
        long size61 = TextUnitKt.getSp(13);
        PlatformTextStyle platform61 = new PlatformTextStyle(true);
        TextStyle style61 = TextStyles.create(0L, size61, family61, null, scheme61, null, noTracking, scaleMedium, platform61, 16121689);
        FontFamily scheme62 = InkThemeTokens.getSpacingDefault();
        FontWeight family62 = FontWeight.Companion.getNormal();
        long size62 = TextUnitKt.getSp(13);
        PlatformTextStyle platform62 = new PlatformTextStyle(true);
        TextStyle style62 = TextStyles.create(0L, size62, family62, null, scheme62, null, noTracking, scaleMedium, platform62, 16121689);
        FontFamily scheme63 = InkThemeTokens.getSpacingDefault();
        FontWeight family63 = FontWeight.Companion.getBold();
        long size63 = TextUnitKt.getSp(12);
        PlatformTextStyle platform63 = new PlatformTextStyle(true);
        TextStyle style63 = TextStyles.create(0L, size63, family63, null, scheme63, null, noTracking, scaleMedium, platform63, 16121689);
        FontFamily scheme64 = InkThemeTokens.getSpacingDefault();
        FontWeight family64 = FontWeight.Companion.getMedium();
        long size64 = TextUnitKt.getSp(12);
        PlatformTextStyle platform64 = new PlatformTextStyle(true);
        TextStyle style64 = TextStyles.create(0L, size64, family64, null, scheme64, null, noTracking, scaleMedium, platform64, 16121689);
        FontFamily scheme65 = InkThemeTokens.getSpacingDefault();
        FontWeight family65 = FontWeight.Companion.getNormal();
        long size65 = TextUnitKt.getSp(12);
        PlatformTextStyle platform65 = new PlatformTextStyle(true);
        TextStyle style65 = TextStyles.create(0L, size65, family65, null, scheme65, null, noTracking, scaleMedium, platform65, 16121689);
        // readingDefault() is the family source for styles 66–70 only, and each of them passes
        // scaleHuge.
        FontFamily scheme66 = InkThemeTokens.readingDefault();
        FontWeight family66 = FontWeight.Companion.getBold();
        long size66 = TextUnitKt.getSp(18);
        PlatformTextStyle platform66 = new PlatformTextStyle(true);
        // style66 and style67 share 18 sp, family and scale, and differ only in weight, Bold
        // versus Normal.
        TextStyle style66 = TextStyles.create(0L, size66, family66, null, scheme66, null, noTracking, scaleHuge, platform66, 16121689);
        FontFamily scheme67 = InkThemeTokens.readingDefault();
        FontWeight family67 = FontWeight.Companion.getNormal();
        long size67 = TextUnitKt.getSp(18);
        PlatformTextStyle platform67 = new PlatformTextStyle(true);
        TextStyle style67 = TextStyles.create(0L, size67, family67, null, scheme67, null, noTracking, scaleHuge, platform67, 16121689);
        FontFamily scheme68 = InkThemeTokens.readingDefault();
        FontWeight family68 = FontWeight.Companion.getBold();
        long size68 = TextUnitKt.getSp(18);
        PlatformTextStyle platform68 = new PlatformTextStyle(true);
        // style68 alone passes TextStyles.italic() in the fourth slot instead of null, and its
        // last argument is 16121681. Otherwise it repeats style66's arguments.
        TextStyle style68 = TextStyles.create(0L, size68, family68, TextStyles.italic(), scheme68, null, noTracking, scaleHuge, platform68, 16121681);
        FontFamily scheme69 = InkThemeTokens.readingDefault();
        FontWeight family69 = FontWeight.Companion.getNormal();
        long size69 = TextUnitKt.getSp(16);
        PlatformTextStyle platform69 = new PlatformTextStyle(true);
        // Styles 69 and 70 step the Normal reading style down to 16 sp and 15 sp.
        TextStyle style69 = TextStyles.create(0L, size69, family69, null, scheme69, null, noTracking, scaleHuge, platform69, 16121689);
        FontFamily scheme70 = InkThemeTokens.readingDefault();
        FontWeight family70 = FontWeight.Companion.getNormal();
        long size70 = TextUnitKt.getSp(15);
        PlatformTextStyle platform70 = new PlatformTextStyle(true);
        TextStyle style70 = TextStyles.create(0L, size70, family70, null, scheme70, null, noTracking, scaleHuge, platform70, 16121689);
        // The last nine styles use getThemeDefault. Through style78, Black weight always goes with
        // tightTracking and scaleLarge, and Normal with noTracking and scaleRegular.
        FontFamily scheme71 = InkThemeTokens.getThemeDefault();
        FontWeight family71 = FontWeight.Companion.getBlack();
        long size71 = TextUnitKt.getSp(42);
        PlatformTextStyle platform71 = new PlatformTextStyle(true);
        // style71 is the first style to pass tightTracking rather than noTracking.
        TextStyle style71 = TextStyles.create(0L, size71, family71, null, scheme71, null, tightTracking, scaleLarge, platform71, 16121689);
        FontFamily scheme72 = InkThemeTokens.getThemeDefault();
        FontWeight family72 = FontWeight.Companion.getBlack();
        long size72 = TextUnitKt.getSp(28);
        PlatformTextStyle platform72 = new PlatformTextStyle(true);
        // Styles 71–74 differ only in size, which falls through 42, 28, 22 and 20 sp.
        TextStyle style72 = TextStyles.create(0L, size72, family72, null, scheme72, null, tightTracking, scaleLarge, platform72, 16121689);
        FontFamily scheme73 = InkThemeTokens.getThemeDefault();
        FontWeight family73 = FontWeight.Companion.getBlack();
        long size73 = TextUnitKt.getSp(22);
        PlatformTextStyle platform73 = new PlatformTextStyle(true);
        TextStyle style73 = TextStyles.create(0L, size73, family73, null, scheme73, null, tightTracking, scaleLarge, platform73, 16121689);
        FontFamily scheme74 = InkThemeTokens.getThemeDefault();
        FontWeight family74 = FontWeight.Companion.getBlack();
        long size74 = TextUnitKt.getSp(20);
        PlatformTextStyle platform74 = new PlatformTextStyle(true);
        TextStyle style74 = TextStyles.create(0L, size74, family74, null, scheme74, null, tightTracking, scaleLarge, platform74, 16121689);
        FontFamily scheme75 = InkThemeTokens.getThemeDefault();
        FontWeight family75 = FontWeight.Companion.getNormal();
        long size75 = TextUnitKt.getSp(19);
        PlatformTextStyle platform75 = new PlatformTextStyle(true);
        // style75 is the only 19 sp style, and 17 sp appears only in styles 76 and 77.
        TextStyle style75 = TextStyles.create(0L, size75, family75, null, scheme75, null, noTracking, scaleRegular, platform75, 16121689);
        FontFamily scheme76 = InkThemeTokens.getThemeDefault();
        FontWeight family76 = FontWeight.Companion.getBlack();
        long size76 = TextUnitKt.getSp(17);
        PlatformTextStyle platform76 = new PlatformTextStyle(true);
        TextStyle style76 = TextStyles.create(0L, size76, family76, null, scheme76, null, tightTracking, scaleLarge, platform76, 16121689);
        FontFamily scheme77 = InkThemeTokens.getThemeDefault();
        FontWeight family77 = FontWeight.Companion.getNormal();
        long size77 = TextUnitKt.getSp(17);
        PlatformTextStyle platform77 = new PlatformTextStyle(true);
        TextStyle style77 = TextStyles.create(0L, size77, family77, null, scheme77, null, noTracking, scaleRegular, platform77, 16121689);
        FontFamily scheme78 = InkThemeTokens.getThemeDefault();
        FontWeight family78 = FontWeight.Companion.getBlack();
        long size78 = TextUnitKt.getSp(16);
        PlatformTextStyle platform78 = new PlatformTextStyle(true);
        // style78, at 16 sp, is the last style that passes tightTracking.
        TextStyle style78 = TextStyles.create(0L, size78, family78, null, scheme78, null, tightTracking, scaleLarge, platform78, 16121689);
        FontFamily scheme79 = InkThemeTokens.getThemeDefault();
        FontWeight family79 = FontWeight.Companion.getNormal();
        // style79 has no size variable because it passes 0L in the size slot. Its weight and
        // family still come from the same calls as the other theme styles.
        PlatformTextStyle platform79 = new PlatformTextStyle(true);
        // This is the only style with 0L for both size and tracking instead of values from TextUnitKt.
        // It passes 16121819 in the last argument.
        TextStyle style79 = TextStyles.create(0L, 0L, family79, null, scheme79, null, 0L, scaleMedium, platform79, 16121819);
        // HsTypography receives the styles by position. Every argument is a TextStyle, so swapping
        // or reordering styles still compiles, but each one then lands in a different constructor
        // parameter. Only a change in the count of 79 arguments is caught at compile time.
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
