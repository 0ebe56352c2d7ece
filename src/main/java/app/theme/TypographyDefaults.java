/*
 * Builds the app's text styles from Compose units. A static initializer packs fixed em values into
 * long fields, negating two of them, and createTypography combines those fields with sp font
 * sizes, a font weight and an InkThemeTokens value to make TextStyle objects through
 * TextStyles.create. The finished styles go, in a fixed order, to the TypographyScale constructor.
 * typographyLazy is a separate value that wraps an EventDescriptorProvider built with 20 in
 * LazyDelegates.lazy.
 */
package app.theme;

import androidx.compose.ui.text.PlatformTextStyle;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.article.LazyDelegates;

import app.events.EventDescriptorProvider;

import app.theme2.InkThemeTokens;
import app.theme2.TypographyScale;

import kotlin.Lazy;

import text.TextStyles;

public abstract class TypographyDefaults {
    /**
     * Each scale field is a packed em TextUnit from TextUnitKt.getEm, and the digits in its name
     * match the multiplier: scale109 holds 1.09em and scaleNormal holds 1.0em. In createTypography
     * these fields are passed only as the eighth argument of TextStyles.create.
     */
    public static final long scaleNormal;
    public static final long scale106;
    public static final long scale109;
    public static final long scale115;
    public static final long scale120;
    public static final long scale128;
    /**
     * tightSpacing and narrowSpacing hold the negatives of 0.015em and 0.005em and are built in
     * the static block. spacing001, spacing005 and spacing010 hold the positive values 0.01em,
     * 0.05em and 0.1em. All five are passed only as the seventh argument of TextStyles.create.
     */
    public static final long tightSpacing;
    public static final long narrowSpacing;
    public static final long spacing001;
    public static final long spacing005;
    public static final long spacing010;
    /**
     * Assigned last in the static block. Its provider is built with 20, while ThemeDefaults builds
     * its providers with 18 and 19.
     */
    public static final Lazy typographyLazy;

    static {
        // Each getEm call packs the number and the em unit into a single long. Because these
        // fields are static final, each must be assigned exactly once in this block.
        scaleNormal = TextUnitKt.getEm(1.0d);
        scale106 = TextUnitKt.getEm(1.06d);
        scale109 = TextUnitKt.getEm(1.09d);
        scale115 = TextUnitKt.getEm(1.15d);
        scale120 = TextUnitKt.getEm(1.2d);
        scale128 = TextUnitKt.getEm(1.28d);

        // Negated spacing values keep the unit bits of the original value
        long spacing015 = TextUnitKt.getEm(0.015d);
        // checkArithmetic runs on the source value before its number is read, so whatever it
        // checks about that value happens before the negation below.
        TextStyles.checkArithmetic(spacing015);
        // Worked through: the source holds 0.015 in em, value gives 0.015, and negating it gives
        // -0.015. The mask 0xFF00000000L keeps only bits 32 to 39 of the source long. pack
        // therefore receives the source's unit bits and none of its value bits, and tightSpacing
        // becomes -0.015em.
        tightSpacing = TextStyles.pack(-TextStyles.value(spacing015), spacing015 & 0xFF00000000L);

        // Same three steps as tightSpacing, using 0.005, which makes narrowSpacing -0.005em. The
        // separate local keeps the positive source value apart from the final field.
        long narrowSpacingVal = TextUnitKt.getEm(0.005d);
        TextStyles.checkArithmetic(narrowSpacingVal);
        narrowSpacing = TextStyles.pack(-TextStyles.value(narrowSpacingVal), narrowSpacingVal & 0xFF00000000L);

        TextUnitKt.getEm(0);

        // These three keep the sign that getEm gives them, unlike the two negated values above.
        spacing001 = TextUnitKt.getEm(0.01d);
        spacing005 = TextUnitKt.getEm(0.05d);
        spacing010 = TextUnitKt.getEm(0.1d);

        typographyLazy = LazyDelegates.lazy(new EventDescriptorProvider(20));
    }

    /**
     * Builds a new set of styles on every call; no result is cached here. The last integer in each
     * TextStyle call changes from style to style, together with which spacing and scale arguments are
     * non-zero, so edit the two together.
     */
    public static final TypographyScale createTypography() {
        FontWeight baseWeight = FontWeight.Companion.getNormal();
        Object baseTextStyle = TextStyle.Companion.getDefault();

        long sp68 = TextUnitKt.getSp(68);
        // Every call passes 0L first and builds a new PlatformTextStyle(true) in the ninth
        // position, so no two styles share that instance. Only the second to eighth arguments and
        // the final integer vary. This first style is bold with the dark palette, passes a
        // non-zero seventh argument (spacing001) and 0L eighth, and so takes 16252761 instead of
        // the 16121817 used by the bold styles after it.
        TextStyle displayOverview = TextStyles.create(0L, sp68, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, spacing001, 0L, new PlatformTextStyle(true), 16252761);

        // From here to micro the sizes step down through 56, 52, 40, 38, 32, 30, 28, 26, 22, 19
        // and 16 sp. Weight, palette, the 0L seventh argument and scale109 stay the same, so a new
        // step in this run keeps the final integer 16121817.
        long sp56 = TextUnitKt.getSp(56);
        TextStyle displayExpressive = TextStyles.create(0L, sp56, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp52 = TextUnitKt.getSp(52);
        TextStyle headline = TextStyles.create(0L, sp52, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp40 = TextUnitKt.getSp(40);
        TextStyle heading = TextStyles.create(0L, sp40, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp38 = TextUnitKt.getSp(38);
        TextStyle headingMd = TextStyles.create(0L, sp38, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp32 = TextUnitKt.getSp(32);
        TextStyle articleH3 = TextStyles.create(0L, sp32, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp30 = TextUnitKt.getSp(30);
        TextStyle articleH4 = TextStyles.create(0L, sp30, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp28 = TextUnitKt.getSp(28);
        TextStyle articleBody = TextStyles.create(0L, sp28, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp26 = TextUnitKt.getSp(26);
        TextStyle articleBodySm = TextStyles.create(0L, sp26, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp22 = TextUnitKt.getSp(22);
        TextStyle compact = TextStyles.create(0L, sp22, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp19 = TextUnitKt.getSp(19);
        TextStyle label = TextStyles.create(0L, sp19, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        long sp16 = TextUnitKt.getSp(16);
        TextStyle micro = TextStyles.create(0L, sp16, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteDark(), null, 0L, scale109, new PlatformTextStyle(true), 16121817);

        // The seven Error styles switch to medium weight and narrowSpacing and keep the dark
        // palette. Their eighth argument varies among scale109, scale106, scale115 and scale120.
        // Because both the seventh and eighth arguments are non-zero, the final integer stays
        // 16121689 throughout.
        long spError40 = TextUnitKt.getSp(40);
        TextStyle displayOverviewError = TextStyles.create(0L, spError40, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale109, new PlatformTextStyle(true), 16121689);

        long spError32 = TextUnitKt.getSp(32);
        TextStyle displayExpressiveError = TextStyles.create(0L, spError32, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale106, new PlatformTextStyle(true), 16121689);

        long spError28 = TextUnitKt.getSp(28);
        TextStyle headlineError = TextStyles.create(0L, spError28, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale109, new PlatformTextStyle(true), 16121689);

        long spError26 = TextUnitKt.getSp(26);
        TextStyle headingMdError = TextStyles.create(0L, spError26, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spError22 = TextUnitKt.getSp(22);
        TextStyle articleH3Error = TextStyles.create(0L, spError22, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spError19 = TextUnitKt.getSp(19);
        TextStyle articleH4Error = TextStyles.create(0L, spError19, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale120, new PlatformTextStyle(true), 16121689);

        long spError16 = TextUnitKt.getSp(16);
        TextStyle articleBodyError = TextStyles.create(0L, spError16, FontWeight.Companion.getMedium(), null, InkThemeTokens.getPaletteDark(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        // The two Sepia styles use getPaletteSepia with normal weight. Their seventh and eighth
        // arguments follow the Error pattern, so they also take 16121689.
        long spSepia26 = TextUnitKt.getSp(26);
        TextStyle articleH3Sepia = TextStyles.create(0L, spSepia26, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spSepia22 = TextUnitKt.getSp(22);
        TextStyle articleH4Sepia = TextStyles.create(0L, spSepia22, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        // The six Light styles use extra-bold weight and getElevationsDefault. Their final integer
        // depends on the seventh and eighth arguments: both 0L gives 16252889, narrowSpacing with
        // scale106 gives 16121689, 0L with scale106 gives 16121817, and narrowSpacing with 0L
        // gives 16252761.
        long spLight34 = TextUnitKt.getSp(34);
        TextStyle displayOverviewLight = TextStyles.create(0L, spLight34, FontWeight.Companion.getExtraBold(), null, InkThemeTokens.getElevationsDefault(), null, 0L, 0L, new PlatformTextStyle(true), 16252889);

        long spLight28 = TextUnitKt.getSp(28);
        TextStyle displayExpressiveLight = TextStyles.create(0L, spLight28, FontWeight.Companion.getExtraBold(), null, InkThemeTokens.getElevationsDefault(), null, 0L, 0L, new PlatformTextStyle(true), 16252889);

        long spLight26 = TextUnitKt.getSp(26);
        TextStyle headlineLight = TextStyles.create(0L, spLight26, FontWeight.Companion.getExtraBold(), null, InkThemeTokens.getElevationsDefault(), null, narrowSpacing, scale106, new PlatformTextStyle(true), 16121689);

        long spLight24 = TextUnitKt.getSp(24);
        TextStyle headingLight = TextStyles.create(0L, spLight24, FontWeight.Companion.getExtraBold(), null, InkThemeTokens.getElevationsDefault(), null, narrowSpacing, scale106, new PlatformTextStyle(true), 16121689);

        long spLight20 = TextUnitKt.getSp(20);
        TextStyle articleBodyLight = TextStyles.create(0L, spLight20, FontWeight.Companion.getExtraBold(), null, InkThemeTokens.getElevationsDefault(), null, 0L, scale106, new PlatformTextStyle(true), 16121817);

        long spLight18 = TextUnitKt.getSp(18);
        TextStyle articleBodySmLight = TextStyles.create(0L, spLight18, FontWeight.Companion.getExtraBold(), null, InkThemeTokens.getElevationsDefault(), null, narrowSpacing, 0L, new PlatformTextStyle(true), 16252761);

        // Most styles in the HighContrast run pass the string "c2sc, smcp" in the sixth position,
        // naming the OpenType features c2sc and smcp. With the string present, a non-zero seventh
        // argument and a 0L eighth argument take 16252697, not the 16252761 used for the same pair
        // without a string.
        long spHc18 = TextUnitKt.getSp(18);
        TextStyle headlineHighContrast = TextStyles.create(0L, spHc18, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing005, 0L, new PlatformTextStyle(true), 16252697);

        long spHc16 = TextUnitKt.getSp(16);
        TextStyle articleH3HighContrast = TextStyles.create(0L, spHc16, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing005, 0L, new PlatformTextStyle(true), 16252697);

        long spHc14 = TextUnitKt.getSp(14);
        TextStyle articleH4HighContrast = TextStyles.create(0L, spHc14, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing005, 0L, new PlatformTextStyle(true), 16252697);

        // This is the only string-carrying style with a non-zero eighth argument (scale128), and
        // the only style that uses 16121625. spHc14_2 has the same 14sp value as spHc14 but is
        // kept as its own local.
        long spHc14_2 = TextUnitKt.getSp(14);
        TextStyle articleBodyHighContrast = TextStyles.create(0L, spHc14_2, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing010, scale128, new PlatformTextStyle(true), 16121625);

        long spHc12 = TextUnitKt.getSp(12);
        TextStyle articleBodySmHighContrast = TextStyles.create(0L, spHc12, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing010, 0L, new PlatformTextStyle(true), 16252697);

        // From here the sixth argument is null again. The Rel pair returns to 16252761 for
        // narrowSpacing with 0L, and miniHighContrast takes 16252889 because both arguments are
        // 0L.
        long spHc22 = TextUnitKt.getSp(22);
        TextStyle articleBodyHighContrastRel = TextStyles.create(0L, spHc22, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, 0L, new PlatformTextStyle(true), 16252761);

        long spHc20 = TextUnitKt.getSp(20);
        TextStyle articleBodySmHighContrastRel = TextStyles.create(0L, spHc20, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, 0L, new PlatformTextStyle(true), 16252761);

        long spHc18_2 = TextUnitKt.getSp(18);
        TextStyle miniHighContrast = TextStyles.create(0L, spHc18_2, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, 0L, new PlatformTextStyle(true), 16252889);

        // The LightPaper run uses getPaletteSepia. Its first two styles are the only ones before
        // the ErrorColumn run that take tightSpacing, here paired with scale120.
        long spLpApp22 = TextUnitKt.getSp(22);
        TextStyle lightPaperLabel = TextStyles.create(0L, spLpApp22, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteSepia(), null, tightSpacing, scale120, new PlatformTextStyle(true), 16121689);

        long spLpApp20 = TextUnitKt.getSp(20);
        TextStyle lightPaperInteractive = TextStyles.create(0L, spLpApp20, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteSepia(), null, tightSpacing, scale120, new PlatformTextStyle(true), 16121689);

        long spLpApp18 = TextUnitKt.getSp(18);
        TextStyle articleBodyLightPaper = TextStyles.create(0L, spLpApp18, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spLpApp18_2 = TextUnitKt.getSp(18);
        TextStyle articleBodySmLightPaper = TextStyles.create(0L, spLpApp18_2, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spHcActive18 = TextUnitKt.getSp(18);
        // Although its name says HighContrast, this style uses getPaletteSepia like its
        // neighbours. The 0L seventh argument with scale128 gives 16121817.
        TextStyle articleBodyHighContrastActive = TextStyles.create(0L, spHcActive18, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteSepia(), null, 0L, scale128, new PlatformTextStyle(true), 16121817);

        long spLpAppSpan18 = TextUnitKt.getSp(18);
        // The only style that passes a value in the fourth position, from TextStyles.italic(), and its final
        // argument differs from the otherwise matching style above.
        TextStyle articleBodySmLightPaperSpan = TextStyles.create(0L, spLpAppSpan18, FontWeight.Companion.getNormal(), TextStyles.italic(), InkThemeTokens.getPaletteSepia(), null, 0L, scale128, new PlatformTextStyle(true), 16121809);

        long spLpAppEmph16 = TextUnitKt.getSp(16);
        // The bold and the semi-bold 16sp style that follows share the sepia palette,
        // narrowSpacing and scale115, so both take 16121689. Only the weight tells them apart.
        TextStyle articleBodyEmphasisLightPaper = TextStyles.create(0L, spLpAppEmph16, FontWeight.Companion.getBold(), null, InkThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spErrStart16 = TextUnitKt.getSp(16);
        TextStyle articleBodyEmphasisErrorStart = TextStyles.create(0L, spErrStart16, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spErrColumn48 = TextUnitKt.getSp(48);
        // The ErrorColumn run uses getPaletteContrast throughout and steps from 48sp down to 14sp.
        // Its two tightSpacing styles pass a 0L eighth argument and take 16252761, and the 36sp
        // style after them passes 0L for both and takes 16252889.
        TextStyle headlineErrorColumn = TextStyles.create(0L, spErrColumn48, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, tightSpacing, 0L, new PlatformTextStyle(true), 16252761);

        long spErrColumn40 = TextUnitKt.getSp(40);
        TextStyle articleH3ErrorColumn = TextStyles.create(0L, spErrColumn40, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, tightSpacing, 0L, new PlatformTextStyle(true), 16252761);

        long spErrColumn36 = TextUnitKt.getSp(36);
        TextStyle articleH4ErrorColumn = TextStyles.create(0L, spErrColumn36, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, 0L, 0L, new PlatformTextStyle(true), 16252889);

        long spErrColumn32 = TextUnitKt.getSp(32);
        // scaleNormal appears only in this style and the next six, running from 32sp down to 20sp.
        // A packed 1.0em is still a non-zero long, unlike 0L, so these calls take the same final
        // integers as any other non-zero eighth argument.
        TextStyle articleBodyErrorColumn = TextStyles.create(0L, spErrColumn32, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new PlatformTextStyle(true), 16121689);

        long spErrColumn30 = TextUnitKt.getSp(30);
        TextStyle articleBodySmErrorColumn = TextStyles.create(0L, spErrColumn30, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new PlatformTextStyle(true), 16121689);

        long spErrColumn28 = TextUnitKt.getSp(28);
        TextStyle miniErrorColumn = TextStyles.create(0L, spErrColumn28, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new PlatformTextStyle(true), 16121689);

        long spErrColumn26 = TextUnitKt.getSp(26);
        // From here to errorTitleColumnFont, normal weight pairs with a 0L seventh argument and
        // 16121817, and semi-bold pairs with narrowSpacing and 16121689. Keep the weight, the
        // spacing and the integer in step when changing one of these.
        TextStyle actionErrorColumn = TextStyles.create(0L, spErrColumn26, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scaleNormal, new PlatformTextStyle(true), 16121817);

        long spErrColumn24 = TextUnitKt.getSp(24);
        TextStyle actionSmErrorColumn = TextStyles.create(0L, spErrColumn24, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new PlatformTextStyle(true), 16121689);

        long spErrColumn22 = TextUnitKt.getSp(22);
        TextStyle labelErrorColumn = TextStyles.create(0L, spErrColumn22, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scaleNormal, new PlatformTextStyle(true), 16121817);

        long spErrColumn20 = TextUnitKt.getSp(20);
        TextStyle labelSmErrorColumn = TextStyles.create(0L, spErrColumn20, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new PlatformTextStyle(true), 16121689);

        long spErrColumn20_2 = TextUnitKt.getSp(20);
        TextStyle labelErrorColumnBase = TextStyles.create(0L, spErrColumn20_2, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scale115, new PlatformTextStyle(true), 16121817);

        long spErrColumn18 = TextUnitKt.getSp(18);
        // From 18sp down to 14sp the styles come in pairs of equal size and scale115, one
        // semi-bold and one normal. The _2 suffix marks the second local holding the same size.
        TextStyle errorTitleColumn = TextStyles.create(0L, spErrColumn18, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, narrowSpacing, scale115, new PlatformTextStyle(true), 16121689);

        long spErrColumn18_2 = TextUnitKt.getSp(18);
        TextStyle errorTitleColumnFont = TextStyles.create(0L, spErrColumn18_2, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scale115, new PlatformTextStyle(true), 16121817);

        long spErrColumn16 = TextUnitKt.getSp(16);
        // From errorBodyColumn onward the semi-bold styles also pass 0L as the seventh argument,
        // so every remaining sized style takes 16121817.
        TextStyle errorBodyColumn = TextStyles.create(0L, spErrColumn16, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scale115, new PlatformTextStyle(true), 16121817);

        long spErrColumn16_2 = TextUnitKt.getSp(16);
        TextStyle errorBodyColumnFont = TextStyles.create(0L, spErrColumn16_2, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scale115, new PlatformTextStyle(true), 16121817);

        long spErrColumn14 = TextUnitKt.getSp(14);
        TextStyle errorCaptionColumn = TextStyles.create(0L, spErrColumn14, FontWeight.Companion.getSemiBold(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scale115, new PlatformTextStyle(true), 16121817);

        long spErrColumn14_2 = TextUnitKt.getSp(14);
        TextStyle errorCaptionColumnFont = TextStyles.create(0L, spErrColumn14_2, FontWeight.Companion.getNormal(), null, InkThemeTokens.getPaletteContrast(), null, 0L, scale115, new PlatformTextStyle(true), 16121817);

        // Trailing item in the scale, without a font size
        TextStyle baseStyle = TextStyles.create(0L, 0L, FontWeight.Companion.getNormal(), null, InkThemeTokens.getThemeDefault(), null, 0L, scale115, new PlatformTextStyle(true), 16121819);

        // Sixty-one styles passed positionally. Inserting, removing or reordering one shifts every
        // later slot of TypographyScale, and because all slots share the TextStyle type such a mistake
        // still compiles.
        return new TypographyScale(
            displayOverview, displayExpressive, headline, heading, headingMd,
            articleH3, articleH4, articleBody, articleBodySm, compact,
            label, micro, displayOverviewError, displayExpressiveError, headlineError,
            headingMdError, articleH3Error, articleH4Error, articleBodyError, articleH3Sepia,
            articleH4Sepia, displayOverviewLight, displayExpressiveLight, headlineLight, headingLight,
            articleBodyLight, articleBodySmLight, headlineHighContrast, articleH3HighContrast, articleH4HighContrast,
            articleBodyHighContrast, articleBodySmHighContrast, articleBodyHighContrastRel, articleBodySmHighContrastRel, miniHighContrast,
            lightPaperLabel, lightPaperInteractive, articleBodyLightPaper, articleBodySmLightPaper, articleBodyHighContrastActive,
            articleBodySmLightPaperSpan, articleBodyEmphasisLightPaper, articleBodyEmphasisErrorStart, headlineErrorColumn, articleH3ErrorColumn,
            articleH4ErrorColumn, articleBodyErrorColumn, articleBodySmErrorColumn, miniErrorColumn, actionErrorColumn,
            actionSmErrorColumn, labelErrorColumn, labelSmErrorColumn, labelErrorColumnBase, errorTitleColumn,
            errorTitleColumnFont, errorBodyColumn, errorBodyColumnFont, errorCaptionColumn, errorCaptionColumnFont,
            baseStyle
        );
    }
}
