/*
 * Builds one of many default values, chosen by an integer kind fixed at construction, as the
 * initializer a lazy holder calls on first read. Kinds 0 to 4 build font families from font
 * resources, kinds 5 to 8, 10 and 11 throw because a required local value was not provided, and
 * kinds 9, 14, 17 and 20 yield a text style or typography. Kinds 12/13, 15/16 and 18/19 are light
 * and dark colour sets; each dark case reads a light holder first and copies some of its colours,
 * so that holder is built before the dark set. Kind 21 yields true, kind 22 runs a migration and
 * sets up event history on the shared hub, kinds 23 to 28 build serializers, and any kind without
 * a case yields a time zone id string.
 */
package app.theme2;

import androidx.compose.ui.text.font.FontWeight;
import migration.V4ToV5Migration;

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

import logging.AdobeLog;

import eventhub.EventHistory;
import eventhub.EventHub;

/**
 * Implements kotlin's Function0 so an instance can be passed to LazyDelegates.lazy as its
 * initializer; the single invoke switches on kind, so reusing an existing number for a new value
 * would change what every holder built with that number receives.
 */
public final class PaletteFactory implements Function0<Object> {
    /** Selects which value {@link #invoke()} produces. */
	public final int kind;

    /**
     * There is no range check: a kind with no case reaches the default branch instead of failing.
     */
    public PaletteFactory(int value) {
        this.kind = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Cases 0 and 1 have the same shape, four faces from regular to heavy each passing
                // 0 and 12 as the last two arguments, and differ only in their resource ids.
                FontWeight textWeight = TextWeight.regular;
                FontWeight textWeight2 = TextWeight.medium;
                return FontFamilyKt.FontFamily(
                        FontResources.font(2131296261, textWeight, 0, 12),
                        FontResources.font(2131296263, textWeight2, 0, 12),
                        FontResources.font(2131296262, TextWeight.semiBold, 0, 12),
                        FontResources.font(2131296260, TextWeight.heavy, 0, 12));
            case 1:
                FontWeight textWeight3 = TextWeight.regular;
                FontWeight textWeight4 = TextWeight.medium;
                return FontFamilyKt.FontFamily(
                        FontResources.font(2131296265, textWeight3, 0, 12),
                        FontResources.font(2131296267, textWeight4, 0, 12),
                        FontResources.font(2131296266, TextWeight.semiBold, 0, 12),
                        FontResources.font(2131296264, TextWeight.heavy, 0, 12));
            // Unlike cases 0 and 1, each weight appears twice, once with 0 and 12 as the last
            // arguments and once with 1 and 8, giving four faces from two weights.
            case 2:
                FontWeight textWeight5 = TextWeight.medium;
                FontWeight textWeight6 = TextWeight.bold;
                return FontFamilyKt.FontFamily(
                        FontResources.font(2131296268, textWeight5, 0, 12),
                        FontResources.font(2131296269, textWeight5, 1, 8),
                        FontResources.font(2131296270, textWeight6, 0, 12),
                        FontResources.font(2131296271, textWeight6, 1, 8));
            // Three faces, regular, medium and bold, with no semi-bold or heavy face.
            case 3:
                FontWeight textWeight7 = TextWeight.regular;
                FontWeight textWeight8 = TextWeight.medium;
                return FontFamilyKt.FontFamily(
                        FontResources.font(2131296272, textWeight7, 0, 12),
                        FontResources.font(2131296273, textWeight8, 0, 12),
                        FontResources.font(2131296274, TextWeight.bold, 0, 12));
            // A single heavy face.
            case 4:
                return FontFamilyKt.FontFamily(
                        FontResources.font(2131296256, TextWeight.heavy, 0, 12));
            // These cases never return a value: each throws IllegalStateException with a message
            // naming the local that was not provided, so any read of a holder built with one of
            // these kinds throws.
            case 5:
                throw new IllegalStateException("No LocalInkColors palette provided");
            case 6:
                throw new IllegalStateException("No LocalElevations provided");
            case 7:
                throw new IllegalStateException("No LocalShapes provided");
            case 8:
                throw new IllegalStateException("No LocalTypography provided");
            // Besides the colour, only the 10 sp size and medium weight are set explicitly; every
            // other argument before the final int is null or 0L.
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
            // Light set of 31 colours, each a fixed literal passed through ColorValue.fromArgb;
            // the HsColors constructor is positional, so arguments must stay in its exact order,
            // and the trailing false distinguishes this set from case 13's. Some entries share a
            // literal, such as snow and white, or red and alertRed.
            case 12: {
                long turquoise = ColorValue.fromArgb(4280779151L);
                long turquoiseDark = ColorValue.fromArgb(4278215023L);
                long blue = ColorValue.fromArgb(4279906922L);
                long royalBlue = ColorValue.fromArgb(4281884927L);
                long nightBlue = ColorValue.fromArgb(4278196556L);
                long aqua = ColorValue.fromArgb(4278237408L);
                long pearl = ColorValue.fromArgb(4293520109L);
                long snow = ColorValue.fromArgb(4294967295L);
                long rose = ColorValue.fromArgb(4290197579L);
                long pink = ColorValue.fromArgb(4291521194L);
                long orange = ColorValue.fromArgb(4294143777L);
                long forestGreen = ColorValue.fromArgb(4285107275L);
                long green = ColorValue.fromArgb(4289121849L);
                long gray10 = ColorValue.fromArgb(4279834905L);
                long gray20 = ColorValue.fromArgb(4281019179L);
                long gray30 = ColorValue.fromArgb(4282927176L);
                long gray40 = ColorValue.fromArgb(4285493103L);
                long gray50 = ColorValue.fromArgb(4288256409L);
                long gray60 = ColorValue.fromArgb(4291677645L);
                long gray70 = ColorValue.fromArgb(4293717230L);
                long gray80 = ColorValue.fromArgb(4294506744L);
                long babyBlue = ColorValue.fromArgb(4290760926L);
                long paleBlue = ColorValue.fromArgb(4293653749L);
                long paleYellow = ColorValue.fromArgb(4294965969L);
                long yellow = ColorValue.fromArgb(4294966595L);
                long red = ColorValue.fromArgb(4289531648L);
                long alertRed = ColorValue.fromArgb(4289531648L);
                long warningRedDark = ColorValue.fromArgb(4287237120L);
                long black = ColorValue.fromArgb(4278190080L);
                long white = ColorValue.fromArgb(4294967295L);
                long purple = ColorValue.fromArgb(4288433663L);
                return new HsColors(turquoise, turquoiseDark, blue, royalBlue, nightBlue, aqua, pearl, snow,
                        rose, pink, orange, forestGreen, green, gray10, gray20, gray30, gray40, gray50,
                        gray60, gray70, gray80, babyBlue, paleBlue, paleYellow, yellow, red, alertRed,
                        warningRedDark, black, white, purple, false);
            }
            // The dark set reads TypographyLocals.lightColors, which builds that holder first if
            // needed; the cast fails unless it holds HsColors.
            case 13: {
                HsColors light = (HsColors) TypographyLocals.lightColors.getValue();
                // These 24 colours get dark-specific literals, and several reuse case 12's grey
                // literals in reverse: gray20 here equals case 12's gray80, and gray70 here equals
                // case 12's gray10.
                long turquoise = ColorValue.fromArgb(4284395967L);
                long blue = ColorValue.fromArgb(4281764310L);
                long royalBlue = ColorValue.fromArgb(4281884927L);
                long nightBlue = ColorValue.fromArgb(4278207098L);
                long pearl = ColorValue.fromArgb(4279242768L);
                long snow = ColorValue.fromArgb(4279834905L);
                long rose = ColorValue.fromArgb(4292367973L);
                long pink = ColorValue.fromArgb(4292113074L);
                long forestGreen = ColorValue.fromArgb(4284846407L);
                long gray10 = ColorValue.fromArgb(4294967295L);
                long gray20 = ColorValue.fromArgb(4294506744L);
                long gray30 = ColorValue.fromArgb(4291677645L);
                long gray40 = ColorValue.fromArgb(4288256409L);
                long gray50 = ColorValue.fromArgb(4282400832L);
                long gray60 = ColorValue.fromArgb(4281545523L);
                long gray70 = ColorValue.fromArgb(4279834905L);
                long gray80 = ColorValue.fromArgb(4278190080L);
                long babyBlue = ColorValue.fromArgb(4283979866L);
                long paleBlue = ColorValue.fromArgb(4280562241L);
                long paleYellow = ColorValue.fromArgb(4281545523L);
                long yellow = ColorValue.fromArgb(4284374309L);
                long red = ColorValue.fromArgb(4294920011L);
                long alertRed = ColorValue.fromArgb(4291834924L);
                long purple = ColorValue.fromArgb(4290540799L);
                // These seven are copied from the light set, so both modes share them and they
                // change only when the light holder's values change.
                long turquoiseDark = light.turquoiseDark;
                long warningRedDark = light.warningRedDark;
                long aqua = light.aqua;
                long orange = light.orange;
                long green = light.green;
                long black = light.black;
                long white = light.white;
                // Same positional order as case 12, ending with true for the dark set.
                return new HsColors(turquoise, turquoiseDark, blue, royalBlue, nightBlue, aqua, pearl, snow,
                        rose, pink, orange, forestGreen, green, gray10, gray20, gray30, gray40, gray50,
                        gray60, gray70, gray80, babyBlue, paleBlue, paleYellow, yellow, red, alertRed,
                        warningRedDark, black, white, purple, true);
            }
            // Cases 14 and 17 hand off to builders in other classes and construct nothing here.
            case 14:
                return TypographyTheme.buildTypography();
            // Second light and dark pair, using RemoteConfigSnapshot: 22 fixed colours in
            // constructor order, with false marking the light set.
            case 15: {
                long sand = ColorValue.fromArgb(4294238420L);
                long yellow = ColorValue.fromArgb(4294962247L);
                long salmon = ColorValue.fromArgb(4294223012L);
                long snow = ColorValue.fromArgb(4294967295L);
                long clay = ColorValue.fromArgb(4292787625L);
                long red = ColorValue.fromArgb(4291511115L);
                long coral = ColorValue.fromArgb(4294929781L);
                long pearl = ColorValue.fromArgb(4294440947L);
                long gray10 = ColorValue.fromArgb(4279834905L);
                long gray20 = ColorValue.fromArgb(4281019179L);
                long gray30 = ColorValue.fromArgb(4282927176L);
                long gray40 = ColorValue.fromArgb(4285493103L);
                long gray50 = ColorValue.fromArgb(4288256409L);
                long gray60 = ColorValue.fromArgb(4290756543L);
                long gray70 = ColorValue.fromArgb(4292401368L);
                long green = ColorValue.fromArgb(4278552413L);
                long greenDark = ColorValue.fromArgb(4278608195L);
                long orange = ColorValue.fromArgb(4294143777L);
                long warningRed = ColorValue.fromArgb(4290907174L);
                long warningRedDark = ColorValue.fromArgb(4287431965L);
                long black = ColorValue.fromArgb(4278190080L);
                long white = ColorValue.fromArgb(4294967295L);
                return new RemoteConfigSnapshot(sand, yellow, salmon, snow, clay, red, coral, pearl, gray10,
                        gray20, gray30, gray40, gray50, gray60, gray70, green, greenDark, orange,
                        warningRed, warningRedDark, black, white, false);
            }
            case 16: {
                // Casts DefaultFonts.primaryFont$delegate to RemoteConfigSnapshot, so that holder must
                // produce this type or the cast fails.
                RemoteConfigSnapshot light = (RemoteConfigSnapshot) DefaultFonts.primaryFont$delegate.getValue();
                // Only black and white come from the light set; the other 20 colours are fixed
                // literals, and greenDark and warningRedDark repeat case 15's literals instead of
                // reading them from the light set. The dark set ends with true.
                long sand = ColorValue.fromArgb(4291139981L);
                long yellow = ColorValue.fromArgb(4293320083L);
                long salmon = ColorValue.fromArgb(4286004541L);
                long snow = ColorValue.fromArgb(4279899670L);
                long clay = ColorValue.fromArgb(4287590501L);
                long red = ColorValue.fromArgb(4294817462L);
                long coral = ColorValue.fromArgb(4292698986L);
                long pearl = ColorValue.fromArgb(4280491807L);
                long gray10 = ColorValue.fromArgb(4293979110L);
                long gray20 = ColorValue.fromArgb(4292793812L);
                long gray30 = ColorValue.fromArgb(4290687667L);
                long gray40 = ColorValue.fromArgb(4288450961L);
                long gray50 = ColorValue.fromArgb(4284964703L);
                long gray60 = ColorValue.fromArgb(4282728255L);
                long gray70 = ColorValue.fromArgb(4281675824L);
                long green = ColorValue.fromArgb(4278695805L);
                long greenDark = ColorValue.fromArgb(4278608195L);
                long orange = ColorValue.fromArgb(4294941772L);
                long warningRed = ColorValue.fromArgb(4294924874L);
                long warningRedDark = ColorValue.fromArgb(4287431965L);
                long black = light.black;
                long white = light.white;
                return new RemoteConfigSnapshot(sand, yellow, salmon, snow, clay, red, coral, pearl, gray10,
                        gray20, gray30, gray40, gray50, gray60, gray70, green, greenDark, orange,
                        warningRed, warningRedDark, black, white, true);
            }
            case 17:
                return TypographyDefaults.createTypography();
            // Third pair, VisioColors: 28 fixed colours in the constructor's parameter order, with
            // false marking the light set.
            case 18: {
                long midnightBlue = ColorValue.fromArgb(4278197541L);
                long burgundy = ColorValue.fromArgb(4290197579L);
                long burgundyDark = ColorValue.fromArgb(4286778390L);
                long salmon = ColorValue.fromArgb(4292776580L);
                long powder = ColorValue.fromArgb(4293910746L);
                long lightPowder = ColorValue.fromArgb(4294569703L);
                long gray10 = ColorValue.fromArgb(4279834905L);
                long gray20 = ColorValue.fromArgb(4282927176L);
                long gray30 = ColorValue.fromArgb(4285953654L);
                long gray40 = ColorValue.fromArgb(4288256409L);
                long gray50 = ColorValue.fromArgb(4291611852L);
                long gray60 = ColorValue.fromArgb(4292927971L);
                long gray70 = ColorValue.fromArgb(4293849330L);
                long gray80 = ColorValue.fromArgb(4294506744L);
                long clay = ColorValue.fromArgb(4292070084L);
                long beige = ColorValue.fromArgb(4292858316L);
                long lightBeige = ColorValue.fromArgb(4293384403L);
                long porcelain = ColorValue.fromArgb(4294768885L);
                long blush = ColorValue.fromArgb(4293642691L);
                long brightRed = ColorValue.fromArgb(4289531904L);
                long brightGreen = ColorValue.fromArgb(4278295572L);
                long yellow = ColorValue.fromArgb(4294966595L);
                long paleYellow = ColorValue.fromArgb(4294965980L);
                long warningRed = ColorValue.fromArgb(4289531648L);
                long warningRedDark = ColorValue.fromArgb(4287237120L);
                long orange = ColorValue.fromArgb(4294143777L);
                long black = ColorValue.fromArgb(4278190080L);
                long white = ColorValue.fromArgb(4294967295L);
                return new VisioColors(midnightBlue, burgundy, burgundyDark, salmon, powder, lightPowder,
                        gray10, gray20, gray30, gray40, gray50, gray60, gray70, gray80, clay, beige,
                        lightBeige, porcelain, blush, brightRed, brightGreen, yellow, paleYellow,
                        warningRed, warningRedDark, orange, black, white, false);
            }
            case 19: {
                // Forces creation of the light colour set from AppDefaults before the dark set
                // is built.
                VisioColors light = (VisioColors) AppDefaults.defaultLazyA.getValue();
                // 19 colours are new literals here; the constructor call below still lists all 28
                // in case 18's order, so each local lands in its positional slot wherever it was
                // declared.
                long midnightBlue = ColorValue.fromArgb(4279834905L);
                long powder = ColorValue.fromArgb(4279242768L);
                long lightPowder = ColorValue.fromArgb(4279834905L);
                long gray10 = ColorValue.fromArgb(4294506744L);
                long gray20 = ColorValue.fromArgb(4291677645L);
                long gray50 = ColorValue.fromArgb(4282400832L);
                long gray60 = ColorValue.fromArgb(4281348144L);
                long gray70 = ColorValue.fromArgb(4279834905L);
                long gray80 = ColorValue.fromArgb(4278190080L);
                long clay = ColorValue.fromArgb(4279834905L);
                long beige = ColorValue.fromArgb(4282532418L);
                long lightBeige = ColorValue.fromArgb(4282006074L);
                long porcelain = ColorValue.fromArgb(4281545523L);
                long blush = ColorValue.fromArgb(4280562241L);
                long brightRed = ColorValue.fromArgb(4294920011L);
                long brightGreen = ColorValue.fromArgb(4281972992L);
                long yellow = ColorValue.fromArgb(4284374309L);
                long paleYellow = ColorValue.fromArgb(4281545523L);
                long warningRed = ColorValue.fromArgb(4293798703L);
                // These nine come from the light set: both burgundy shades, salmon, gray30,
                // gray40, orange, warningRedDark, black and white.
                long burgundy = light.burgundy;
                long orange = light.orange;
                long burgundyDark = light.burgundyDark;
                long salmon = light.salmon;
                long gray30 = light.gray30;
                long gray40 = light.gray40;
                long warningRedDark = light.warningRedDark;
                long black = light.black;
                long white = light.white;
                return new VisioColors(midnightBlue, burgundy, burgundyDark, salmon, powder, lightPowder,
                        gray10, gray20, gray30, gray40, gray50, gray60, gray70, gray80, clay, beige,
                        lightBeige, porcelain, blush, brightRed, brightGreen, yellow, paleYellow,
                        warningRed, warningRedDark, orange, black, white, true);
            }
            // Returns whatever TypographyTheme.defaultTextStyles holds, so a holder built with
            // kind 20 shares that object instead of building a new one.
            case 20:
                return TypographyTheme.defaultTextStyles.getValue();
            // Returns a boxed Boolean true, not a theme object.
            case 21:
                return true;
            // V4ToV5Migration runs first; if it throws, the error is logged with its message and
            // event history setup still goes ahead.
            case 22: {
                try {
                    new V4ToV5Migration(8).migrate();
                } catch (Exception e) {
                    AdobeLog.error("MobileCore", "MobileCore", "Migration from V4 SDK failed with error - " + e.getLocalizedMessage());
                }
                // EventHub.instance is shared: if its history already exists, this case only warns
                // and leaves it unchanged, though the migration above has already run again.
                EventHub owner = EventHub.instance;
                if (owner.eventHistory != null) {
                    AdobeLog.warning("MobileCore", "EventHub", "Event history is already initialized");
                    return null;
                }
                // If the EventHistory constructor throws, a warning is logged and null is stored,
                // so the hub has no history and a later run of this case tries again because the
                // field is still null.
                EventHistory eventHistory = null;
                try {
                    eventHistory = new EventHistory();
                } catch (Exception e2) {
                    AdobeLog.warning("MobileCore", "EventHub", "Event history initialization failed with exception " + e2.getMessage());
                }
                owner.eventHistory = eventHistory;
                // Returns null: this case runs for its effects on the hub, not for a value.
                return null;
            }
            // Cases 23 to 27 build enum serializers in which the serial names are paired by index
            // with the enum's values(), and the annotation array holds one null per name, so
            // adding a constant means adding a name and a null at the same position. For example,
            // the first ImageType constant is written as webp and the second as jpg.webp.
            case 23: {
                Annotation[][] annotations = {null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.ImageType",
                        ImageType.values(),
                        new String[]{"webp", "jpg.webp", "jpg", "png", "gif", "svg"},
                        annotations);
            }
            case 24: {
                // 16 names and 16 null annotation slots, one per ItemType constant.
                Annotation[][] annotations = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.ItemType",
                        ItemType.values(),
                        new String[]{"standard", "basicMenu", "quickLinksMenu", "nodeMenu",
                                "facsimile", "searchFilter", "adPosition", "fullscreenAdPosition",
                                "ticker", "list", "iframe", "facsimileCollection", "asset",
                                "talviZo", "lane", "editionList"},
                        annotations);
            }
            case 25: {
                Annotation[][] annotations = {null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.MenuConfigType",
                        MenuConfigType.values(),
                        new String[]{"accordionGroup", "parentLink", "primaryLink", "link",
                                "quickLink", "nodeLink"},
                        annotations);
            }
            case 26: {
                // 21 names and 21 annotation slots, one per PatternType constant.
                Annotation[][] annotations = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.PatternType",
                        PatternType.values(),
                        new String[]{"frontpage", "findView", "node", "redirect", "asset",
                                "search", "internalBrowser", "externalBrowser", "appRoute",
                                "papers", "downloadedPapers", "downloadedPapersIssue",
                                "facsimileProductIssues", "facsimileIssue", "notFound",
                                "notifications", "androidInstantApp", "subscription",
                                "subscriptionFunnel", "edition", "editionProductIssues"},
                        annotations);
            }
            // The name string and enum class are used as given; trim and append pair by index with
            // RouteMatchType's first two constants.
            case 27: {
                Annotation[][] annotations = {null, null};
                return EnumsKt.createMarkedEnumSerializer("fi.fenravo.ink.features.common.data.remote.dto.TrailingSlashOp",
                        RouteMatchType.values(),
                        new String[]{"trim", "append"},
                        annotations);
            }
            // Serializer for the singleton UnknownBaseLaneItem.INSTANCE with no class annotations,
            // so decoding returns that same instance.
            case 28: {
                UnknownBaseLaneItem serializer = UnknownBaseLaneItem.INSTANCE;
                Annotation[] annotations = {};
                return new ObjectSerializer("fi.fenravo.ink.features.common.data.remote.dto.UnknownBaseLaneItem", serializer, annotations);
            }
            // Any kind without a case, such as 29 and above or a negative value, lands here and
            // gets this time zone id string.
            default:
                return "Europe/Helsinki";
        }
    }
}
