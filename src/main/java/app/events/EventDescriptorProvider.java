/*
 * A no-argument factory whose invoke builds one value, chosen by the kind fixed at construction.
 * The values include object serializers for singleton player events, a few constants, an
 * environment enum serializer, a configured Json instance, and JSON element descriptors. They also
 * include light and dark color sets, typography and font families. Callers such as the singleton
 * events wrap it in a lazy holder that keeps the result, but invoke itself stores nothing, so each
 * direct call builds a fresh value. Kinds 0 through 28 have their own branches, and any other
 * number, negative ones included, falls to the default font family.
 */
package app.events;

import app.config.Environment;
import app.onboarding.ui.OnboardingLambda;
import app.theme.ThemeDefaults;
import app.theme.TypographyDefaults;
import app.theme2.AluemediaColors;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontWeight;
import resources.FontResources;
import java.lang.annotation.Annotation;

public final class EventDescriptorProvider implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Selects the branch invoke runs; it is final, so one instance always yields the same kind of
     * value.
     */
    public final int kind;

    public EventDescriptorProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Several branches reuse this variable, but each assigns a new empty array, so no
        // ObjectSerializer built here carries annotations.
        Annotation[] annotations;
        switch (this.kind) {
            case 0:
                Annotation[] showCommentsAnnotations = new Annotation[0];
                ShowCommentsEvent showCommentsEvent = ShowCommentsEvent.INSTANCE;
                // ObjectSerializer encodes the singleton as an empty structure under the given
                // serial name, here "showComments", and decoding returns that same INSTANCE.
                // ShowCommentsEvent builds its serializer from kind 0, StartLoginEvent from 1 and
                // StartRegistrationEvent from 2.
                return new kotlinx.serialization.internal.ObjectSerializer("showComments", showCommentsEvent, showCommentsAnnotations);
            case 1:
                annotations = new Annotation[0];
                StartLoginEvent startLoginEvent = StartLoginEvent.INSTANCE;
                return new kotlinx.serialization.internal.ObjectSerializer("startLogin", startLoginEvent, annotations);
            case 2:
                annotations = new Annotation[0];
                StartRegistrationEvent startRegistrationEvent = StartRegistrationEvent.INSTANCE;
                return new kotlinx.serialization.internal.ObjectSerializer("startRegistration", startRegistrationEvent, annotations);
            case 3:
                Annotation[] stopAnnotations = new Annotation[0];
                StopEvent stopEvent = StopEvent.INSTANCE;
                return new kotlinx.serialization.internal.ObjectSerializer("stopEvent", stopEvent, stopAnnotations);
            case 4:
                annotations = new Annotation[0];
                UnknownEvent unknownEvent = UnknownEvent.INSTANCE;
                // Unlike the other event branches, this serial name is a dotted qualified name,
                // and encoded data must carry exactly that name to decode to
                // UnknownEvent.INSTANCE.
                return new kotlinx.serialization.internal.ObjectSerializer("fi.fenravo.ink.core.webview.model.Unknown", unknownEvent, annotations);
            case 5:
                annotations = new Annotation[0];
                UnmuteEvent unmuteEvent = UnmuteEvent.INSTANCE;
                return new kotlinx.serialization.internal.ObjectSerializer("unmuteEvent", unmuteEvent, annotations);
            // Kinds 6 to 8 return fixed values: the shared Boolean.FALSE, the Unit singleton and a
            // string literal.
            case 6:
                return Boolean.FALSE;
            case 7:
                return kotlin.Unit.INSTANCE;
            case 8:
                return "/api/safe/v3/apps";
            case 9:
                // Serial names pair with Environment.values() by position, so the first constant
                // encodes as "test" and the fourth as "prod". Reordering either side changes the
                // mapping. The null rows and the trailing null mean no per-entry or class
                // annotations.
                return kotlinx.serialization.internal.EnumsKt.createAnnotatedEnumSerializer("fi.fenravo.ink.core.config.Environment", Environment.values(), new String[]{"test", "dev", "qa", "prod"}, new Annotation[][]{null, null, null, null}, null);
            case 10:
                // Starts from Json.Default and applies the configuration lambda. Each call creates
                // a separate Json instance, so repeated invokes do not share one.
                return kotlinx.serialization.json.JsonKt.Json(kotlinx.serialization.json.Json.Default, (kotlin.jvm.functions.Function1) new OnboardingLambda(19));
            case 11:
                // Kinds 11 to 15 return descriptors of the library's JSON element serializers, not
                // the serializers themselves.
                return kotlinx.serialization.json.JsonPrimitiveSerializer.INSTANCE.getDescriptor();
            case 12:
                return kotlinx.serialization.json.JsonNullSerializer.INSTANCE.getDescriptor();
            case 13:
                // JsonLiteralSerializer is private to kotlinx; its descriptor is reached as JsonElement's third element.
                return kotlinx.serialization.json.JsonElementSerializer.INSTANCE.getDescriptor().getElementDescriptor(2);
            case 14:
                return kotlinx.serialization.json.JsonObjectSerializer.INSTANCE.getDescriptor();
            case 15:
                return kotlinx.serialization.json.JsonArraySerializer.INSTANCE.getDescriptor();
            case 16:
                // Unlike kind 12, which gives only the descriptor, this returns the
                // JsonNullSerializer itself.
                return kotlinx.serialization.json.JsonNullSerializer.INSTANCE;
            case 17:
                // Boxed on each call.
                return Float.valueOf(1.0f);
            case 18:
                // Light color set: 32 colors passed by position, so their order must follow the
                // constructor's parameters. The trailing flag is false here and true in the dark
                // set of kind 19.
                return new AluemediaColors(androidx.compose.ui.graphics.ColorKt.Color(4278210203L), androidx.compose.ui.graphics.ColorKt.Color(4278533489L), androidx.compose.ui.graphics.ColorKt.Color(4278220256L), androidx.compose.ui.graphics.ColorKt.Color(4293849330L), androidx.compose.ui.graphics.ColorKt.Color(4294967295L), androidx.compose.ui.graphics.ColorKt.Color(4282961663L), androidx.compose.ui.graphics.ColorKt.Color(4278238975L), androidx.compose.ui.graphics.ColorKt.Color(4294964499L), androidx.compose.ui.graphics.ColorKt.Color(4279834905L), androidx.compose.ui.graphics.ColorKt.Color(4282927176L), androidx.compose.ui.graphics.ColorKt.Color(4288256409L), androidx.compose.ui.graphics.ColorKt.Color(4287536040L), androidx.compose.ui.graphics.ColorKt.Color(4291217094L), androidx.compose.ui.graphics.ColorKt.Color(4292335575L), androidx.compose.ui.graphics.ColorKt.Color(4292927971L), androidx.compose.ui.graphics.ColorKt.Color(4294375416L), androidx.compose.ui.graphics.ColorKt.Color(4291561532L), androidx.compose.ui.graphics.ColorKt.Color(4293394544L), androidx.compose.ui.graphics.ColorKt.Color(4278210203L), androidx.compose.ui.graphics.ColorKt.Color(4290961139L), androidx.compose.ui.graphics.ColorKt.Color(4293259771L), androidx.compose.ui.graphics.ColorKt.Color(4292998911L), androidx.compose.ui.graphics.ColorKt.Color(4294114303L), androidx.compose.ui.graphics.ColorKt.Color(4294966234L), androidx.compose.ui.graphics.ColorKt.Color(4278552413L), androidx.compose.ui.graphics.ColorKt.Color(4278608195L), androidx.compose.ui.graphics.ColorKt.Color(4294143777L), androidx.compose.ui.graphics.ColorKt.Color(4290907174L), androidx.compose.ui.graphics.ColorKt.Color(4287431965L), androidx.compose.ui.graphics.ColorKt.Color(4294437612L), androidx.compose.ui.graphics.ColorKt.Color(4278190080L), androidx.compose.ui.graphics.ColorKt.Color(4294967295L), false);
            case 19:
                // Dark colors reuse the fixed colors of the light scheme.
                AluemediaColors baseColors = (AluemediaColors) ThemeDefaults.shapesLazy.getValue();
                // Again 32 colors in constructor order, closed by true. Positions 19, 25 to 27,
                // 29, 31 and 32 come from baseColors, and the rest are literal colors.
                return new AluemediaColors(androidx.compose.ui.graphics.ColorKt.Color(4278220256L), androidx.compose.ui.graphics.ColorKt.Color(4278533489L), androidx.compose.ui.graphics.ColorKt.Color(4281703164L), androidx.compose.ui.graphics.ColorKt.Color(4278190080L), androidx.compose.ui.graphics.ColorKt.Color(4279834905L), androidx.compose.ui.graphics.ColorKt.Color(4282961663L), androidx.compose.ui.graphics.ColorKt.Color(4292474367L), androidx.compose.ui.graphics.ColorKt.Color(4293319698L), androidx.compose.ui.graphics.ColorKt.Color(4294967295L), androidx.compose.ui.graphics.ColorKt.Color(4288256409L), androidx.compose.ui.graphics.ColorKt.Color(4286874756L), androidx.compose.ui.graphics.ColorKt.Color(4284177243L), androidx.compose.ui.graphics.ColorKt.Color(4282400832L), androidx.compose.ui.graphics.ColorKt.Color(4280624421L), androidx.compose.ui.graphics.ColorKt.Color(4279834905L), androidx.compose.ui.graphics.ColorKt.Color(4278190080L), androidx.compose.ui.graphics.ColorKt.Color(4294003061L), androidx.compose.ui.graphics.ColorKt.Color(4288024884L), baseColors.blue, androidx.compose.ui.graphics.ColorKt.Color(4284049008L), androidx.compose.ui.graphics.ColorKt.Color(4278200397L), androidx.compose.ui.graphics.ColorKt.Color(4280562241L), androidx.compose.ui.graphics.ColorKt.Color(4281550942L), androidx.compose.ui.graphics.ColorKt.Color(4283123506L), baseColors.green, baseColors.greenDark, baseColors.orange, androidx.compose.ui.graphics.ColorKt.Color(4293208376L), baseColors.warningRedDark, androidx.compose.ui.graphics.ColorKt.Color(4282586396L), baseColors.black, baseColors.white, true);
            case 20:
                // A new typography is built by TypographyDefaults on every call.
                return TypographyDefaults.createTypography();
            case 21:
                // Kinds 21 to 28 and the default each build a FontFamily from FontResources.font
                // entries. Each entry pairs a resource id with a weight plus two more arguments.
                // Compose picks the entry in a family whose weight and style best match the text
                // being drawn.
                return FontFamilyKt.FontFamily(FontResources.font(2131296259, FontWeight.Companion.getNormal(), 0, 12));
            case 22:
                // Bold and black entries in one family; changing either weight changes which
                // resource renders that weight.
                return FontFamilyKt.FontFamily(FontResources.font(2131296258, FontWeight.Companion.getBold(), 0, 12), FontResources.font(2131296257, FontWeight.Companion.getBlack(), 1, 8));
            case 23:
                return FontFamilyKt.FontFamily(FontResources.font(2131296276, FontWeight.Companion.getBold(), 0, 12), FontResources.font(2131296277, FontWeight.Companion.getExtraBold(), 0, 12), FontResources.font(2131296275, FontWeight.Companion.getBlack(), 0, 12));
            case 24:
                // The two normal and the two bold entries differ only in their last two arguments,
                // giving each weight two variants. The last entry adds a W100 weight.
                return FontFamilyKt.FontFamily(FontResources.font(2131296282, FontWeight.Companion.getNormal(), 0, 12), FontResources.font(2131296281, FontWeight.Companion.getNormal(), 1, 8), FontResources.font(2131296279, FontWeight.Companion.getBold(), 0, 12), FontResources.font(2131296280, FontWeight.Companion.getBold(), 1, 8), FontResources.font(2131296278, FontWeight.Companion.getW100(), 0, 12));
            case 25:
                return FontFamilyKt.FontFamily(FontResources.font(2131296290, FontWeight.Companion.getNormal(), 0, 12), FontResources.font(2131296291, FontWeight.Companion.getSemiBold(), 0, 12), FontResources.font(2131296286, FontWeight.Companion.getBold(), 0, 12), FontResources.font(2131296288, FontWeight.Companion.getExtraBold(), 0, 12), FontResources.font(2131296285, FontWeight.Companion.getBlack(), 0, 12));
            case 26:
                return FontFamilyKt.FontFamily(FontResources.font(2131296289, FontWeight.Companion.getNormal(), 0, 12));
            case 27:
                return FontFamilyKt.FontFamily(FontResources.font(2131296284, FontWeight.Companion.getBlack(), 0, 12));
            case 28:
                return FontFamilyKt.FontFamily(FontResources.font(2131296287, FontWeight.Companion.getBold(), 0, 12));
            default:
                // Reached by kind 29 and any other unmatched number. It has the same shape as kind
                // 24, but its fifth entry is black instead of W100.
                return FontFamilyKt.FontFamily(FontResources.font(2131296295, FontWeight.Companion.getNormal(), 0, 12), FontResources.font(2131296296, FontWeight.Companion.getNormal(), 1, 8), FontResources.font(2131296293, FontWeight.Companion.getBold(), 0, 12), FontResources.font(2131296294, FontWeight.Companion.getBold(), 1, 8), FontResources.font(2131296292, FontWeight.Companion.getBlack(), 0, 12));
        }
    }
}
