package app.theme;

import Ce.o_2;

import K0.s_2;
import K0.z_2;

import app.article.LazyDelegates;

import app.events.EventDescriptorProvider;

import app.theme2.ThemeTokens;
import app.theme2.TypographyScale;

import app.ui.UiHelpers;

import P0.u_2;
import P0.y_2;

import X0.n;

import androidx.glance.appwidget.protobuf.m0_2;

public abstract class TypographyDefaults {
    public static final long scaleNormal;
    public static final long scale106;
    public static final long scale109;
    public static final long scale115;
    public static final long scale120;
    public static final long scale128;
    public static final long tightSpacing;
    public static final long narrowSpacing;
    public static final long spacing001;
    public static final long spacing005;
    public static final long spacing010;
    public static final o_2 typographyLazy;

    static {
        // These packed values are read by createTypography, so they must be assigned before any
        // caller can reach typographyLazy.
        scaleNormal = m0_2.k0(1.0d);
        scale106 = m0_2.k0(1.06d);
        scale109 = m0_2.k0(1.09d);
        scale115 = m0_2.k0(1.15d);
        scale120 = m0_2.k0(1.2d);
        scale128 = m0_2.k0(1.28d);

        // Negated spacing values keep the unit bits of the original value
        long spacing015 = m0_2.k0(0.015d);
        // The negative spacing keeps the same unit as the positive one. The mask keeps only bits
        // 32 to 39 of the packed long, so the resulting value has that unit and the negated
        // magnitude.
        m0_2.m(spacing015);
        tightSpacing = m0_2.B0(-n.c(spacing015), spacing015 & 0xFF00000000L);

        // Same negation for 0.005, giving the narrowSpacing used by most of the error, sepia and
        // light styles.
        long narrowSpacingVal = m0_2.k0(0.005d);
        m0_2.m(narrowSpacingVal);
        narrowSpacing = m0_2.B0(-n.c(narrowSpacingVal), narrowSpacingVal & 0xFF00000000L);

        m0_2.l0(0);

        // These positive spacings need no negation and are stored as built.
        spacing001 = m0_2.k0(0.01d);
        spacing005 = m0_2.k0(0.05d);
        spacing010 = m0_2.k0(0.1d);

        // Assigned last in the static block, so that when the lazy value is first evaluated it
        // sees every spacing and scale above already set.
        typographyLazy = LazyDelegates.lazy(new EventDescriptorProvider(20));
    }

    /**
     * Builds a new set of styles on every call; no result is cached here. The last integer in each
     * z_2 call changes from style to style, together with which spacing and scale arguments are
     * non-zero, so edit the two together.
     */
    public static final TypographyScale createTypography() {
        y_2 baseWeight = y_2.b;
        Object baseTextStyle = z_2.d;

        long sp68 = m0_2.p0(68);
        // 0L in the spacing or scale position leaves that value unset; only the non-zero positions
        // carry one of the constants above.
        z_2 displayOverview = new z_2(0L, sp68, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, spacing001, 0L, new s_2(true), 16252761);

        long sp56 = m0_2.p0(56);
        z_2 displayExpressive = new z_2(0L, sp56, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp52 = m0_2.p0(52);
        z_2 headline = new z_2(0L, sp52, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp40 = m0_2.p0(40);
        z_2 heading = new z_2(0L, sp40, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp38 = m0_2.p0(38);
        z_2 headingMd = new z_2(0L, sp38, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp32 = m0_2.p0(32);
        z_2 articleH3 = new z_2(0L, sp32, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp30 = m0_2.p0(30);
        z_2 articleH4 = new z_2(0L, sp30, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp28 = m0_2.p0(28);
        z_2 articleBody = new z_2(0L, sp28, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp26 = m0_2.p0(26);
        z_2 articleBodySm = new z_2(0L, sp26, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp22 = m0_2.p0(22);
        z_2 compact = new z_2(0L, sp22, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp19 = m0_2.p0(19);
        z_2 label = new z_2(0L, sp19, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        long sp16 = m0_2.p0(16);
        z_2 micro = new z_2(0L, sp16, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteDark(), null, 0L, scale109, new s_2(true), 16121817);

        // The error group reuses sizes from the dark group, such as 40 and 32, but takes a
        // different state and narrowSpacing, so equal sizes do not make these styles
        // interchangeable.
        long spError40 = m0_2.p0(40);
        z_2 displayOverviewError = new z_2(0L, spError40, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale109, new s_2(true), 16121689);

        long spError32 = m0_2.p0(32);
        z_2 displayExpressiveError = new z_2(0L, spError32, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale106, new s_2(true), 16121689);

        long spError28 = m0_2.p0(28);
        z_2 headlineError = new z_2(0L, spError28, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale109, new s_2(true), 16121689);

        long spError26 = m0_2.p0(26);
        z_2 headingMdError = new z_2(0L, spError26, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spError22 = m0_2.p0(22);
        z_2 articleH3Error = new z_2(0L, spError22, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spError19 = m0_2.p0(19);
        z_2 articleH4Error = new z_2(0L, spError19, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale120, new s_2(true), 16121689);

        long spError16 = m0_2.p0(16);
        z_2 articleBodyError = new z_2(0L, spError16, UiHelpers.getSuccessState(), null, ThemeTokens.getPaletteDark(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spSepia26 = m0_2.p0(26);
        z_2 articleH3Sepia = new z_2(0L, spSepia26, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spSepia22 = m0_2.p0(22);
        z_2 articleH4Sepia = new z_2(0L, spSepia22, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spLight34 = m0_2.p0(34);
        // The first two light styles set neither spacing nor scale, and their last argument
        // matches miniHighContrast and articleH4ErrorColumn, which also leave both unset.
        z_2 displayOverviewLight = new z_2(0L, spLight34, UiHelpers.getErrorState(), null, ThemeTokens.getElevationsDefault(), null, 0L, 0L, new s_2(true), 16252889);

        long spLight28 = m0_2.p0(28);
        z_2 displayExpressiveLight = new z_2(0L, spLight28, UiHelpers.getErrorState(), null, ThemeTokens.getElevationsDefault(), null, 0L, 0L, new s_2(true), 16252889);

        long spLight26 = m0_2.p0(26);
        z_2 headlineLight = new z_2(0L, spLight26, UiHelpers.getErrorState(), null, ThemeTokens.getElevationsDefault(), null, narrowSpacing, scale106, new s_2(true), 16121689);

        long spLight24 = m0_2.p0(24);
        z_2 headingLight = new z_2(0L, spLight24, UiHelpers.getErrorState(), null, ThemeTokens.getElevationsDefault(), null, narrowSpacing, scale106, new s_2(true), 16121689);

        long spLight20 = m0_2.p0(20);
        z_2 articleBodyLight = new z_2(0L, spLight20, UiHelpers.getErrorState(), null, ThemeTokens.getElevationsDefault(), null, 0L, scale106, new s_2(true), 16121817);

        long spLight18 = m0_2.p0(18);
        z_2 articleBodySmLight = new z_2(0L, spLight18, UiHelpers.getErrorState(), null, ThemeTokens.getElevationsDefault(), null, narrowSpacing, 0L, new s_2(true), 16252761);

        long spHc18 = m0_2.p0(18);
        // The high-contrast styles pass the feature string "c2sc, smcp" in the sixth position;
        // every other style passes null there.
        z_2 headlineHighContrast = new z_2(0L, spHc18, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing005, 0L, new s_2(true), 16252697);

        long spHc16 = m0_2.p0(16);
        z_2 articleH3HighContrast = new z_2(0L, spHc16, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing005, 0L, new s_2(true), 16252697);

        long spHc14 = m0_2.p0(14);
        z_2 articleH4HighContrast = new z_2(0L, spHc14, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing005, 0L, new s_2(true), 16252697);

        long spHc14_2 = m0_2.p0(14);
        // This is the only high-contrast style with both spacing010 and a scale; its final
        // argument differs from its neighbours to match.
        z_2 articleBodyHighContrast = new z_2(0L, spHc14_2, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing010, scale128, new s_2(true), 16121625);

        long spHc12 = m0_2.p0(12);
        z_2 articleBodySmHighContrast = new z_2(0L, spHc12, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), "c2sc, smcp", spacing010, 0L, new s_2(true), 16252697);

        long spHc22 = m0_2.p0(22);
        z_2 articleBodyHighContrastRel = new z_2(0L, spHc22, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, 0L, new s_2(true), 16252761);

        long spHc20 = m0_2.p0(20);
        z_2 articleBodySmHighContrastRel = new z_2(0L, spHc20, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, 0L, new s_2(true), 16252761);

        long spHc18_2 = m0_2.p0(18);
        z_2 miniHighContrast = new z_2(0L, spHc18_2, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, 0L, new s_2(true), 16252889);

        long spLpApp22 = m0_2.p0(22);
        // Only the light-paper label styles and two error-column headings use the negated
        // tightSpacing.
        z_2 lightPaperLabel = new z_2(0L, spLpApp22, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteSepia(), null, tightSpacing, scale120, new s_2(true), 16121689);

        long spLpApp20 = m0_2.p0(20);
        z_2 lightPaperInteractive = new z_2(0L, spLpApp20, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteSepia(), null, tightSpacing, scale120, new s_2(true), 16121689);

        long spLpApp18 = m0_2.p0(18);
        z_2 articleBodyLightPaper = new z_2(0L, spLpApp18, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spLpApp18_2 = m0_2.p0(18);
        z_2 articleBodySmLightPaper = new z_2(0L, spLpApp18_2, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spHcActive18 = m0_2.p0(18);
        z_2 articleBodyHighContrastActive = new z_2(0L, spHcActive18, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteSepia(), null, 0L, scale128, new s_2(true), 16121817);

        long spLpAppSpan18 = m0_2.p0(18);
        // The only style that passes a value in the fourth position, from u_2.a(), and its final
        // argument differs from the otherwise matching style above.
        z_2 articleBodySmLightPaperSpan = new z_2(0L, spLpAppSpan18, UiHelpers.getEmptyState(), u_2.a(), ThemeTokens.getPaletteSepia(), null, 0L, scale128, new s_2(true), 16121809);

        long spLpAppEmph16 = m0_2.p0(16);
        z_2 articleBodyEmphasisLightPaper = new z_2(0L, spLpAppEmph16, UiHelpers.getIdleState(), null, ThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spErrStart16 = m0_2.p0(16);
        z_2 articleBodyEmphasisErrorStart = new z_2(0L, spErrStart16, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteSepia(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spErrColumn48 = m0_2.p0(48);
        z_2 headlineErrorColumn = new z_2(0L, spErrColumn48, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, tightSpacing, 0L, new s_2(true), 16252761);

        long spErrColumn40 = m0_2.p0(40);
        z_2 articleH3ErrorColumn = new z_2(0L, spErrColumn40, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, tightSpacing, 0L, new s_2(true), 16252761);

        long spErrColumn36 = m0_2.p0(36);
        z_2 articleH4ErrorColumn = new z_2(0L, spErrColumn36, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, 0L, 0L, new s_2(true), 16252889);

        long spErrColumn32 = m0_2.p0(32);
        // From this point, scaleNormal (1.0) is passed explicitly rather than left as 0L, so these
        // styles carry a set scale equal to 1.
        z_2 articleBodyErrorColumn = new z_2(0L, spErrColumn32, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new s_2(true), 16121689);

        long spErrColumn30 = m0_2.p0(30);
        z_2 articleBodySmErrorColumn = new z_2(0L, spErrColumn30, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new s_2(true), 16121689);

        long spErrColumn28 = m0_2.p0(28);
        z_2 miniErrorColumn = new z_2(0L, spErrColumn28, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new s_2(true), 16121689);

        long spErrColumn26 = m0_2.p0(26);
        z_2 actionErrorColumn = new z_2(0L, spErrColumn26, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scaleNormal, new s_2(true), 16121817);

        long spErrColumn24 = m0_2.p0(24);
        z_2 actionSmErrorColumn = new z_2(0L, spErrColumn24, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new s_2(true), 16121689);

        long spErrColumn22 = m0_2.p0(22);
        z_2 labelErrorColumn = new z_2(0L, spErrColumn22, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scaleNormal, new s_2(true), 16121817);

        long spErrColumn20 = m0_2.p0(20);
        z_2 labelSmErrorColumn = new z_2(0L, spErrColumn20, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, scaleNormal, new s_2(true), 16121689);

        long spErrColumn20_2 = m0_2.p0(20);
        // Pairs with the same size, such as 20, 18, 16 and 14, differ only in the state passed
        // and, for 20 and 18, in spacing; order within each pair matters for the positional list
        // below.
        z_2 labelErrorColumnBase = new z_2(0L, spErrColumn20_2, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scale115, new s_2(true), 16121817);

        long spErrColumn18 = m0_2.p0(18);
        z_2 errorTitleColumn = new z_2(0L, spErrColumn18, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, narrowSpacing, scale115, new s_2(true), 16121689);

        long spErrColumn18_2 = m0_2.p0(18);
        z_2 errorTitleColumnFont = new z_2(0L, spErrColumn18_2, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scale115, new s_2(true), 16121817);

        long spErrColumn16 = m0_2.p0(16);
        z_2 errorBodyColumn = new z_2(0L, spErrColumn16, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scale115, new s_2(true), 16121817);

        long spErrColumn16_2 = m0_2.p0(16);
        z_2 errorBodyColumnFont = new z_2(0L, spErrColumn16_2, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scale115, new s_2(true), 16121817);

        long spErrColumn14 = m0_2.p0(14);
        z_2 errorCaptionColumn = new z_2(0L, spErrColumn14, UiHelpers.getRetryState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scale115, new s_2(true), 16121817);

        long spErrColumn14_2 = m0_2.p0(14);
        z_2 errorCaptionColumnFont = new z_2(0L, spErrColumn14_2, UiHelpers.getEmptyState(), null, ThemeTokens.getPaletteContrast(), null, 0L, scale115, new s_2(true), 16121817);

        // Trailing item in the scale, without a font size
        z_2 baseStyle = new z_2(0L, 0L, UiHelpers.getEmptyState(), null, ThemeTokens.getThemeDefault(), null, 0L, scale115, new s_2(true), 16121819);

        // Sixty-one styles passed positionally. Inserting, removing or reordering one shifts every
        // later slot of TypographyScale, and because all slots share the z_2 type such a mistake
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
