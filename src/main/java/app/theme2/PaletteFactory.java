package app.theme2;

import androidx.compose.ui.text.font.FontWeight;
import migration.DurationUnit;

import kotlinx.serialization.internal.EnumsKt;

import fonts.TextWeight;

import androidx.compose.ui.unit.TextUnitKt;

import dto2.ImageType;
import dto2.ItemType;
import dto2.RouteMatchType;
import dto2.UnknownBaseLaneItem;
import dto2.PatternType;
import dto2.MenuConfigType;

import java.lang.annotation.Annotation;

import text.TextStyles;
import graphics.ColorValue;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.ObjectSerializer;

import app.theme.typography.TypographyTheme;
import app.theme.typography.TypographyLocals;
import app.content.DefaultFonts;
import app.content.TypographyDefaults;
import app.config3.AppDefaults;
import androidx.compose.ui.text.font.FontFamilyKt;

import resources.FontResources;

import logging.ImageComposables;

import eventhub.EventHistory;
import eventhub.OwnerHolder;

/**
 * One factory type serves many lazily created values. The int passed at construction picks the
 * branch, and callers cast the result to the type expected for that kind.
 */
public final class PaletteFactory implements Function0<Object> {
    /** Selects which value {@link #invoke()} produces. */
	public final int kind;

    /**
     * The value must match one of the cases below. Any unlisted value falls through to the default
     * and yields a string.
     */
    public PaletteFactory(int value) {
        this.kind = value;
    }

    /**
     * Each call builds a new object; caching is left to the Lazy wrapper that holds the factory.
     */
    @Override
    public final Object invoke() {
        // Kinds 5–8, 10 and 11 always throw. They serve as defaults for values that must be
        // provided explicitly before being read.
        switch (this.kind) {
            // Four font entries with weights regular, medium, semiBold and heavy, each created
            // with the arguments 0 and 12.
            case 0:
                FontWeight textWeight = TextWeight.regular;
                FontWeight textWeight2 = TextWeight.medium;
                return FontFamilyKt.FontFamily(
                        FontResources.createListState(2131296261, textWeight, 0, 12),
                        FontResources.createListState(2131296263, textWeight2, 0, 12),
                        FontResources.createListState(2131296262, TextWeight.semiBold, 0, 12),
                        FontResources.createListState(2131296260, TextWeight.heavy, 0, 12));
            // Same weight layout as kind 0, but built from a different set of resource ids.
            case 1:
                FontWeight textWeight3 = TextWeight.regular;
                FontWeight textWeight4 = TextWeight.medium;
                return FontFamilyKt.FontFamily(
                        FontResources.createListState(2131296265, textWeight3, 0, 12),
                        FontResources.createListState(2131296267, textWeight4, 0, 12),
                        FontResources.createListState(2131296266, TextWeight.semiBold, 0, 12),
                        FontResources.createListState(2131296264, TextWeight.heavy, 0, 12));
            // Medium and bold each appear twice: once with the arguments 0 and 12, and once with 1
            // and 8.
            case 2:
                FontWeight textWeight5 = TextWeight.medium;
                FontWeight textWeight6 = TextWeight.bold;
                return FontFamilyKt.FontFamily(
                        FontResources.createListState(2131296268, textWeight5, 0, 12),
                        FontResources.createListState(2131296269, textWeight5, 1, 8),
                        FontResources.createListState(2131296270, textWeight6, 0, 12),
                        FontResources.createListState(2131296271, textWeight6, 1, 8));
            // Only three weights here: regular, medium and bold. There is no heavy entry.
            case 3:
                FontWeight textWeight7 = TextWeight.regular;
                FontWeight textWeight8 = TextWeight.medium;
                return FontFamilyKt.FontFamily(
                        FontResources.createListState(2131296272, textWeight7, 0, 12),
                        FontResources.createListState(2131296273, textWeight8, 0, 12),
                        FontResources.createListState(2131296274, TextWeight.bold, 0, 12));
            // A single heavy-weight entry.
            case 4:
                return FontFamilyKt.FontFamily(
                        FontResources.createListState(2131296256, TextWeight.heavy, 0, 12));
            case 5:
                // Reading this value without an explicit provider fails fast with this message
                // instead of using a silent default.
                throw new IllegalStateException("No LocalInkColors palette provided");
            case 6:
                throw new IllegalStateException("No LocalElevations provided");
            case 7:
                throw new IllegalStateException("No LocalShapes provided");
            case 8:
                throw new IllegalStateException("No LocalTypography provided");
            case 9:
                // The final int is passed through to TextStyle alongside the explicit arguments
                // before it.
                // The colour is given (bit 0 of the mask clear): Compose's Color.Black.
                return TextStyles.create(ColorValue.fromArgb(4278190080L), TextUnitKt.getSp(10), TextWeight.medium,
                        null, null, null, 0L, 0L,
                        null, 16777208);
            case 10:
                throw new IllegalStateException("No LocalThemeMode provided");
            case 11:
                throw new IllegalStateException("No LocalWindowSizeClass provided");
            // Light colour set, marked by the final false. The dark set in kind 13 reuses several
            // of these values.
            case 12: {
                long j = ColorValue.fromArgb(4280779151L);
                long j2 = ColorValue.fromArgb(4278215023L);
                long j3 = ColorValue.fromArgb(4279906922L);
                long j4 = ColorValue.fromArgb(4281884927L);
                long j5 = ColorValue.fromArgb(4278196556L);
                long j6 = ColorValue.fromArgb(4278237408L);
                long j7 = ColorValue.fromArgb(4293520109L);
                long j8 = ColorValue.fromArgb(4294967295L);
                long j9 = ColorValue.fromArgb(4290197579L);
                long j10 = ColorValue.fromArgb(4291521194L);
                long j11 = ColorValue.fromArgb(4294143777L);
                long j12 = ColorValue.fromArgb(4285107275L);
                long j13 = ColorValue.fromArgb(4289121849L);
                long j14 = ColorValue.fromArgb(4279834905L);
                long j15 = ColorValue.fromArgb(4281019179L);
                long j16 = ColorValue.fromArgb(4282927176L);
                long j17 = ColorValue.fromArgb(4285493103L);
                long j18 = ColorValue.fromArgb(4288256409L);
                long j19 = ColorValue.fromArgb(4291677645L);
                long j20 = ColorValue.fromArgb(4293717230L);
                long j21 = ColorValue.fromArgb(4294506744L);
                long j22 = ColorValue.fromArgb(4290760926L);
                long j23 = ColorValue.fromArgb(4293653749L);
                long j24 = ColorValue.fromArgb(4294965969L);
                long j25 = ColorValue.fromArgb(4294966595L);
                long j26 = ColorValue.fromArgb(4289531648L);
                long j27 = ColorValue.fromArgb(4289531648L);
                long j28 = ColorValue.fromArgb(4287237120L);
                long j29 = ColorValue.fromArgb(4278190080L);
                long j30 = ColorValue.fromArgb(4294967295L);
                long j31 = ColorValue.fromArgb(4288433663L);
                return new HsColors(j, j2, j3, j4, j5, j6, j7, j8, j9, j10, j11, j12, j13, j14,
                        j15, j16, j17, j18, j19, j20, j21, j22, j23, j24, j25, j26, j27, j28,
                        j29, j30, j31, false);
            }
            case 13: {
                // Reads the lazily created light set, so building the dark set also forces the
                // light set to be created.
                HsColors light = (HsColors) TypographyLocals.lightColors.getValue();
                long j = ColorValue.fromArgb(4284395967L);
                long j2 = ColorValue.fromArgb(4281764310L);
                long j3 = ColorValue.fromArgb(4281884927L);
                long j4 = ColorValue.fromArgb(4278207098L);
                long j5 = ColorValue.fromArgb(4279242768L);
                long j6 = ColorValue.fromArgb(4279834905L);
                long j7 = ColorValue.fromArgb(4292367973L);
                long j8 = ColorValue.fromArgb(4292113074L);
                long j9 = ColorValue.fromArgb(4284846407L);
                long j10 = ColorValue.fromArgb(4294967295L);
                long j11 = ColorValue.fromArgb(4294506744L);
                long j12 = ColorValue.fromArgb(4291677645L);
                long j13 = ColorValue.fromArgb(4288256409L);
                long j14 = ColorValue.fromArgb(4282400832L);
                long j15 = ColorValue.fromArgb(4281545523L);
                long j16 = ColorValue.fromArgb(4279834905L);
                long j17 = ColorValue.fromArgb(4278190080L);
                long j18 = ColorValue.fromArgb(4283979866L);
                long j19 = ColorValue.fromArgb(4280562241L);
                long j20 = ColorValue.fromArgb(4281545523L);
                long j21 = ColorValue.fromArgb(4284374309L);
                long j22 = ColorValue.fromArgb(4294920011L);
                long j23 = ColorValue.fromArgb(4291834924L);
                long j24 = ColorValue.fromArgb(4290540799L);
                // These seven values are copied from the light set rather than redefined, so they
                // stay identical in both modes.
                long j25 = light.turquoiseDark;
                long j26 = light.warningRedDark;
                long j27 = light.aqua;
                long j28 = light.orange;
                long j29 = light.green;
                long j30 = light.black;
                long j31 = light.white;
                // Arguments are interleaved: the light-derived values go to their own constructor
                // positions, not in the order declared above.
                return new HsColors(j, j25, j2, j3, j4, j27, j5, j6, j7, j8, j28, j9, j29, j10, j11,
                        j12, j13, j14, j15, j16, j17, j18, j19, j20, j21, j22, j23, j26,
                        j30, j31, j24, true);
            }
            // Delegates typography creation to TypographyTheme.
            case 14:
                return TypographyTheme.buildTypography();
            // Light snapshot, marked by the final false. The dark variant in kind 16 takes its
            // black and white from it.
            case 15:
                long j32 = ColorValue.fromArgb(4294238420L);
                long j33 = ColorValue.fromArgb(4294962247L);
                long j34 = ColorValue.fromArgb(4294223012L);
                long j35 = ColorValue.fromArgb(4294967295L);
                long j36 = ColorValue.fromArgb(4292787625L);
                long j37 = ColorValue.fromArgb(4291511115L);
                long j38 = ColorValue.fromArgb(4294929781L);
                long j39 = ColorValue.fromArgb(4294440947L);
                long j40 = ColorValue.fromArgb(4279834905L);
                long j41 = ColorValue.fromArgb(4281019179L);
                long j42 = ColorValue.fromArgb(4282927176L);
                long j43 = ColorValue.fromArgb(4285493103L);
                long j44 = ColorValue.fromArgb(4288256409L);
                long j45 = ColorValue.fromArgb(4290756543L);
                long j46 = ColorValue.fromArgb(4292401368L);
                long j47 = ColorValue.fromArgb(4278552413L);
                long j48 = ColorValue.fromArgb(4278608195L);
                long j49 = ColorValue.fromArgb(4294143777L);
                long j50 = ColorValue.fromArgb(4290907174L);
                long j51 = ColorValue.fromArgb(4287431965L);
                long j52 = ColorValue.fromArgb(4278190080L);
                long j53 = ColorValue.fromArgb(4294967295L);
                return new RemoteConfigSnapshot(j32, j33, j34, j35, j36, j37, j38, j39, j40, j41,
                        j42, j43, j44, j45, j46, j47, j48, j49, j50, j51,
                        j52, j53, false);
            case 16: {
                // Casts DefaultFonts.primaryFont$delegate to RemoteConfigSnapshot, so that holder must
                // produce this type or the cast fails.
                RemoteConfigSnapshot light = (RemoteConfigSnapshot) DefaultFonts.primaryFont$delegate.getValue();
                long j = ColorValue.fromArgb(4291139981L);
                long j2 = ColorValue.fromArgb(4293320083L);
                long j3 = ColorValue.fromArgb(4286004541L);
                long j4 = ColorValue.fromArgb(4279899670L);
                long j5 = ColorValue.fromArgb(4287590501L);
                long j6 = ColorValue.fromArgb(4294817462L);
                long j7 = ColorValue.fromArgb(4292698986L);
                long j8 = ColorValue.fromArgb(4280491807L);
                long j9 = ColorValue.fromArgb(4293979110L);
                long j10 = ColorValue.fromArgb(4292793812L);
                long j11 = ColorValue.fromArgb(4290687667L);
                long j12 = ColorValue.fromArgb(4288450961L);
                long j13 = ColorValue.fromArgb(4284964703L);
                long j14 = ColorValue.fromArgb(4282728255L);
                long j15 = ColorValue.fromArgb(4281675824L);
                long j16 = ColorValue.fromArgb(4278695805L);
                long j17 = ColorValue.fromArgb(4278608195L);
                long j18 = ColorValue.fromArgb(4294941772L);
                long j19 = ColorValue.fromArgb(4294924874L);
                long j20 = ColorValue.fromArgb(4287431965L);
                // Only black and white come from the light set, and they fill the last two colour
                // positions.
                long j21 = light.black;
                long j22 = light.white;
                return new RemoteConfigSnapshot(j, j2, j3, j4, j5, j6, j7, j8, j9, j10, j11, j12, j13,
                        j14, j15, j16, j17, j18, j19, j20, j21, j22, true);
            }
            // Delegates typography creation to TypographyDefaults.
            case 17:
                return TypographyDefaults.createTypography();
            // Light colour set, marked by the final false. The dark set in kind 19 reuses nine of
            // these values.
            case 18:
                long j57 = ColorValue.fromArgb(4278197541L);
                long j58 = ColorValue.fromArgb(4290197579L);
                long j59 = ColorValue.fromArgb(4286778390L);
                long j60 = ColorValue.fromArgb(4292776580L);
                long j61 = ColorValue.fromArgb(4293910746L);
                long j62 = ColorValue.fromArgb(4294569703L);
                long j63 = ColorValue.fromArgb(4279834905L);
                long j64 = ColorValue.fromArgb(4282927176L);
                long j65 = ColorValue.fromArgb(4285953654L);
                long j66 = ColorValue.fromArgb(4288256409L);
                long j67 = ColorValue.fromArgb(4291611852L);
                long j68 = ColorValue.fromArgb(4292927971L);
                long j69 = ColorValue.fromArgb(4293849330L);
                long j70 = ColorValue.fromArgb(4294506744L);
                long j71 = ColorValue.fromArgb(4292070084L);
                long j72 = ColorValue.fromArgb(4292858316L);
                long j73 = ColorValue.fromArgb(4293384403L);
                long j74 = ColorValue.fromArgb(4294768885L);
                long j75 = ColorValue.fromArgb(4293642691L);
                long j76 = ColorValue.fromArgb(4289531904L);
                long j77 = ColorValue.fromArgb(4278295572L);
                long j78 = ColorValue.fromArgb(4294966595L);
                long j79 = ColorValue.fromArgb(4294965980L);
                long j80 = ColorValue.fromArgb(4289531648L);
                long j81 = ColorValue.fromArgb(4287237120L);
                long j82 = ColorValue.fromArgb(4294143777L);
                long j83 = ColorValue.fromArgb(4278190080L);
                long j84 = ColorValue.fromArgb(4294967295L);
                return new VisioColors(j57, j58, j59, j60, j61, j62, j63, j64, j65, j66, j67, j68,
                        j69, j70, j71, j72, j73, j74, j75, j76, j77, j78, j79, j80,
                        j81, j82, j83, j84, false);
            case 19: {
                // Forces creation of the light colour set from AppDefaults before the dark set
                // is built.
                VisioColors light = (VisioColors) AppDefaults.defaultLazyA.getValue();
                long j = ColorValue.fromArgb(4279834905L);
                long j2 = ColorValue.fromArgb(4279242768L);
                long j3 = ColorValue.fromArgb(4279834905L);
                long j4 = ColorValue.fromArgb(4294506744L);
                long j5 = ColorValue.fromArgb(4291677645L);
                long j6 = ColorValue.fromArgb(4282400832L);
                long j7 = ColorValue.fromArgb(4281348144L);
                long j8 = ColorValue.fromArgb(4279834905L);
                long j9 = ColorValue.fromArgb(4278190080L);
                long j10 = ColorValue.fromArgb(4279834905L);
                long j11 = ColorValue.fromArgb(4282532418L);
                long j12 = ColorValue.fromArgb(4282006074L);
                long j13 = ColorValue.fromArgb(4281545523L);
                long j14 = ColorValue.fromArgb(4280562241L);
                long j15 = ColorValue.fromArgb(4294920011L);
                long j16 = ColorValue.fromArgb(4281972992L);
                long j17 = ColorValue.fromArgb(4284374309L);
                long j18 = ColorValue.fromArgb(4281545523L);
                long j19 = ColorValue.fromArgb(4293798703L);
                // The reused light values take the constructor positions they hold in the light
                // set, interleaved with the dark-only colours.
                long j20 = light.burgundy;
                long j21 = light.orange;
                long j22 = light.burgundyDark;
                long j23 = light.salmon;
                long j24 = light.gray30;
                long j25 = light.gray40;
                long j26 = light.warningRedDark;
                long j27 = light.black;
                long j28 = light.white;
                return new VisioColors(j, j20, j22, j23, j2, j3, j4, j5, j24, j25, j6, j7, j8,
                        j9, j10, j11, j12, j13, j14, j15, j16, j17, j18, j19, j26,
                        j21, j27, j28, true);
            }
            // Returns the shared lazy value, so every call gets the same instance.
            case 20:
                return TypographyTheme.defaultTextStyles.getValue();
            case 21:
                return true;
            // Each step logs its failure and continues, so a failed migration never blocks event
            // history setup.
            case 22: {
                try {
                    new DurationUnit(8).migrate();
                } catch (Exception e) {
                    ImageComposables.error("MobileCore", "MobileCore", "Migration from V4 SDK failed with error - " + e.getLocalizedMessage());
                }
                // Setup runs at most once. A second call only logs a warning and leaves the
                // existing history in place.
                OwnerHolder owner = OwnerHolder.instance;
                if (owner.eventHistory != null) {
                    ImageComposables.warning("MobileCore", "EventHub", "Event history is already initialized");
                    return null;
                }
                // If construction throws, null is stored, so the history stays unset and a later
                // call can try again.
                EventHistory eventHistory = null;
                try {
                    eventHistory = new EventHistory();
                } catch (Exception e2) {
                    ImageComposables.warning("MobileCore", "EventHub", "Event history initialization failed with exception " + e2.getMessage());
                }
                owner.eventHistory = eventHistory;
                return null;
            }
            // The string array gives the serial name for each ImageType constant in declaration
            // order. Its length and order must match ImageType.values(), and so must the
            // annotation array.
            case 23: {
                Annotation[][] annotations19 = {null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.ImageType",
                        ImageType.values(),
                        new String[]{"webp", "jpg.webp", "jpg", "png", "gif", "svg"},
                        annotations19);
            }
            // Sixteen serial names, one per ItemType constant, in declaration order.
            case 24: {
                Annotation[][] annotations18 = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.ItemType",
                        ItemType.values(),
                        new String[]{"standard", "basicMenu", "quickLinksMenu", "nodeMenu",
                                "facsimile", "searchFilter", "adPosition", "fullscreenAdPosition",
                                "ticker", "list", "iframe", "facsimileCollection", "asset",
                                "talviZo", "lane", "editionList"},
                        annotations18);
            }
            // Six serial names, one per MenuConfigType constant, in declaration order.
            case 25: {
                Annotation[][] annotations17 = {null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.MenuConfigType",
                        MenuConfigType.values(),
                        new String[]{"accordionGroup", "parentLink", "primaryLink", "link",
                                "quickLink", "nodeLink"},
                        annotations17);
            }
            // Twenty-one serial names, one per PatternType constant. A new constant needs a new
            // name and a new null annotation here.
            case 26: {
                Annotation[][] annotations16 = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.PatternType",
                        PatternType.values(),
                        new String[]{"frontpage", "findView", "node", "redirect", "asset",
                                "search", "internalBrowser", "externalBrowser", "appRoute",
                                "papers", "downloadedPapers", "downloadedPapersIssue",
                                "facsimileProductIssues", "facsimileIssue", "notFound",
                                "notifications", "androidInstantApp", "subscription",
                                "subscriptionFunnel", "edition", "editionProductIssues"},
                        annotations16);
            }
            // The descriptor is named TrailingSlashOp, but its values come from RouteMatchType.
            // The two entries map to the two constants in order.
            case 27: {
                Annotation[][] annotations20 = {null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.TrailingSlashOp",
                        RouteMatchType.values(),
                        new String[]{"trim", "append"},
                        annotations20);
            }
            // This is an object serializer with no annotations, not an enum descriptor.
            case 28: {
                UnknownBaseLaneItem serializer = UnknownBaseLaneItem.INSTANCE;
                Annotation[] annotations = {};
                return new ObjectSerializer("fi.fenravo.ink.features.common.data.remote.dto.UnknownBaseLaneItem", serializer, annotations);
            }
            // Any kind not listed above, including negative values, returns this time zone id.
            default:
                return "Europe/Helsinki";
        }
    }
}
