package app.events;

import app.config.Environment;
import app.onboarding.ui.OnboardingLambda;
import app.theme.ThemeDefaults;
import app.theme.TypographyDefaults;
import app.theme2.ThemeColors;
import app.util2.SharedUtilsKt;
import java.lang.annotation.Annotation;

/**
 * One callable that yields a different lazily computed value per kind; each lazy delegate passes
 * its own kind number.
 */
public final class EventDescriptorProvider implements Qe.a_2 {
    public final int kind;

    public EventDescriptorProvider(int kind) {
        this.kind = kind;
    }

    /**
     * Builds a fresh value on every call, so callers wrap it in a lazy delegate to compute it
     * once.
     */
    @Override
    public final Object invoke() {
        Annotation[] annotations;
        // Kinds 0 to 5 build object serializers whose first argument is the serial name; changing
        // a name breaks wire compatibility.
        switch (this.kind) {
            case 0:
                Annotation[] showCommentsAnnotations = new Annotation[0];
                ShowCommentsEvent showCommentsEvent = ShowCommentsEvent.INSTANCE;
                // Kind 0 backs ShowCommentsEvent, so this name is what incoming payloads must
                // carry to decode to it.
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
                // Serial name differs from the class name, so payloads use this exact string.
                return new kotlinx.serialization.internal.ObjectSerializer("stopEvent", stopEvent, stopAnnotations);
            case 4:
                annotations = new Annotation[0];
                UnknownEvent unknownEvent = UnknownEvent.INSTANCE;
                // Unknown is registered under a fully qualified name, unlike the short names of
                // the other events.
                return new kotlinx.serialization.internal.ObjectSerializer("fi.fenravo.ink.core.webview.model.Unknown", unknownEvent, annotations);
            case 5:
                annotations = new Annotation[0];
                UnmuteEvent unmuteEvent = UnmuteEvent.INSTANCE;
                return new kotlinx.serialization.internal.ObjectSerializer("unmuteEvent", unmuteEvent, annotations);
            case 6:
                // Kinds 6 and onward are plain default values, not serializers.
                return Boolean.FALSE;
            case 7:
                return Ce.z_2.a;
            case 8:
                return "/api/safe/v3/apps";
            case 9:
                // Enum serializer for Environment; the four names map by position to
                // Environment.values(), so their order must match the enum's constant order.
                return Og.b0_2.e("fi.fenravo.ink.core.config.Environment", Environment.values(), new String[]{"test", "dev", "qa", "prod"}, new Annotation[][]{null, null, null, null});
            case 10:
                return SharedUtilsKt.buildJsonConfig(new OnboardingLambda(19));
            case 11:
                return Pg.F_2.b;
            case 12:
                return Pg.x_2.b;
            case 13:
                return Pg.u_2.b;
            case 14:
                return Pg.C_2.b;
            case 15:
                return Pg.h_2.b;
            case 16:
                return Pg.x_2.a;
            case 17:
                // Kind 17 is reused by nothing here; CheckStatusEvent passes 17 to a different
                // factory class.
                return Float.valueOf(1.0f);
            case 18:
                // Light scheme: the final false marks it as not dark.
                return new ThemeColors(n0.I_2.d(4278210203L), n0.I_2.d(4278533489L), n0.I_2.d(4278220256L), n0.I_2.d(4293849330L), n0.I_2.d(4294967295L), n0.I_2.d(4282961663L), n0.I_2.d(4278238975L), n0.I_2.d(4294964499L), n0.I_2.d(4279834905L), n0.I_2.d(4282927176L), n0.I_2.d(4288256409L), n0.I_2.d(4287536040L), n0.I_2.d(4291217094L), n0.I_2.d(4292335575L), n0.I_2.d(4292927971L), n0.I_2.d(4294375416L), n0.I_2.d(4291561532L), n0.I_2.d(4293394544L), n0.I_2.d(4278210203L), n0.I_2.d(4290961139L), n0.I_2.d(4293259771L), n0.I_2.d(4292998911L), n0.I_2.d(4294114303L), n0.I_2.d(4294966234L), n0.I_2.d(4278552413L), n0.I_2.d(4278608195L), n0.I_2.d(4294143777L), n0.I_2.d(4290907174L), n0.I_2.d(4287431965L), n0.I_2.d(4294437612L), n0.I_2.d(4278190080L), n0.I_2.d(4294967295L), false);
            case 19:
                // Dark colors reuse the fixed colors of the light scheme.
                ThemeColors baseColors = (ThemeColors) ThemeDefaults.shapesLazy.getValue();
                // Dark scheme: the final true marks it as dark, and slots fed from baseColors stay
                // identical to the light scheme.
                return new ThemeColors(n0.I_2.d(4278220256L), n0.I_2.d(4278533489L), n0.I_2.d(4281703164L), n0.I_2.d(4278190080L), n0.I_2.d(4279834905L), n0.I_2.d(4282961663L), n0.I_2.d(4292474367L), n0.I_2.d(4293319698L), n0.I_2.d(4294967295L), n0.I_2.d(4288256409L), n0.I_2.d(4286874756L), n0.I_2.d(4284177243L), n0.I_2.d(4282400832L), n0.I_2.d(4280624421L), n0.I_2.d(4279834905L), n0.I_2.d(4278190080L), n0.I_2.d(4294003061L), n0.I_2.d(4288024884L), baseColors.blue, n0.I_2.d(4284049008L), n0.I_2.d(4278200397L), n0.I_2.d(4280562241L), n0.I_2.d(4281550942L), n0.I_2.d(4283123506L), baseColors.green, baseColors.darkGreen, baseColors.orange, n0.I_2.d(4293208376L), baseColors.darkRed, n0.I_2.d(4282586396L), baseColors.black, baseColors.white, true);
            case 20:
                return TypographyDefaults.createTypography();
            case 21:
                return m4.f_2.e(v0.c_2.c(2131296259, P0.y_2.f, 0, 12));
            case 22:
                return m4.f_2.e(v0.c_2.c(2131296258, P0.y_2.i, 0, 12), v0.c_2.c(2131296257, P0.y_2.k, 1, 8));
            case 23:
                return m4.f_2.e(v0.c_2.c(2131296276, P0.y_2.i, 0, 12), v0.c_2.c(2131296277, P0.y_2.j, 0, 12), v0.c_2.c(2131296275, P0.y_2.k, 0, 12));
            case 24:
                return m4.f_2.e(v0.c_2.c(2131296282, P0.y_2.f, 0, 12), v0.c_2.c(2131296281, P0.y_2.f, 1, 8), v0.c_2.c(2131296279, P0.y_2.i, 0, 12), v0.c_2.c(2131296280, P0.y_2.i, 1, 8), v0.c_2.c(2131296278, P0.y_2.c, 0, 12));
            case 25:
                return m4.f_2.e(v0.c_2.c(2131296290, P0.y_2.f, 0, 12), v0.c_2.c(2131296291, P0.y_2.h, 0, 12), v0.c_2.c(2131296286, P0.y_2.i, 0, 12), v0.c_2.c(2131296288, P0.y_2.j, 0, 12), v0.c_2.c(2131296285, P0.y_2.k, 0, 12));
            case 26:
                return m4.f_2.e(v0.c_2.c(2131296289, P0.y_2.f, 0, 12));
            case 27:
                return m4.f_2.e(v0.c_2.c(2131296284, P0.y_2.k, 0, 12));
            case 28:
                return m4.f_2.e(v0.c_2.c(2131296287, P0.y_2.i, 0, 12));
            // Every kind above 28, including negative or unexpected values, falls through to this
            // list instead of failing.
            default:
                return m4.f_2.e(v0.c_2.c(2131296295, P0.y_2.f, 0, 12), v0.c_2.c(2131296296, P0.y_2.f, 1, 8), v0.c_2.c(2131296293, P0.y_2.i, 0, 12), v0.c_2.c(2131296294, P0.y_2.i, 1, 8), v0.c_2.c(2131296292, P0.y_2.k, 0, 12));
        }
    }
}
