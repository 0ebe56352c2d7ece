/*
 * Draws one navigation-bar entry as an icon and a text label, each as a composable that records
 * which arguments changed and may skip its body. NavItemIcon turns the item's drawable resource
 * into a cached vector and tints it with the selected or unselected color. NavItemLabel resolves
 * the label text and picks a text style from the enabled and selected flags. Both methods end by
 * attaching a restart object built from their original arguments to the group returned by v().
 * ThemedContentLambda and NavItemLambda call them from their invoke methods.
 */
package app.navbar;

import D0.X_2;

import I0.l_2;

import K0.z_2;

import S.D0_2;
import S.v3_2;

import V.i0_2;
import V.m;
import V.q_2;

import app.brand.InkIcon;
import app.brand.InkIcons;

import app.navigation.destinations.DestinationArgumentLambda;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;

import com.google.crypto.tink.shaded.protobuf.o0_2;

import org.xmlpull.v1.XmlPullParserException;

public abstract class NavItemComposables {
    public static final void NavItemIcon(boolean selected, NavigationItem item, long selectedColor, long unselectedColor, q_2 $composer, int $changed) {
        try {
            $composer.X(1320203080);
            // $dirty gains one two-bit slot per parameter: 2/4, 16/32, 128/256 and 1024/2048. A
            // slot the caller already set is kept; otherwise it gets the high bit when the
            // composer check returns true and the low bit when it returns false.
            int $dirty = $changed;
            if (($changed & 6) == 0) {
                $dirty |= $composer.h(selected) ? 4 : 2;
            }
            if (($changed & 48) == 0) {
                $dirty |= $composer.g(item) ? 32 : 16;
            }
            if (($changed & 384) == 0) {
                $dirty |= $composer.f(selectedColor) ? 256 : 128;
            }
            if (($changed & 3072) == 0) {
                $dirty |= $composer.f(unselectedColor) ? 2048 : 1024;
            }
            // Mask 1171 keeps bit 0 and each slot's low bit. For example, four false checks give
            // 2|16|128|1024 = 1170, and only then may B() lead to P() instead of the body; any
            // true check clears that low bit and forces the body.
            if (($dirty & 1171) != 1170 || !$composer.B()) {
                // The icon's resource id is also the first cache key, so switching selection makes
                // the cached vector stale.
                int iconRes = selected ? item.selectedIcon.drawableRes : item.icon.drawableRes;
                $composer.W(44534090);
                Object[] keys = new Object[4];
                Context context = (Context) $composer.m(X_2.b);
                Resources resources = o0_2.e0($composer);
                Resources.Theme theme = context.getTheme();
                keys[0] = iconRes;
                keys[1] = resources;
                keys[2] = theme;
                keys[3] = resources.getConfiguration();
                $composer.W(-568225417);
                boolean invalid$iv = false;
                // ORs g() over resource id, Resources, theme and configuration; any true result
                // forces a fresh parse.
                for (int i = 0; i < 4; i++) {
                    invalid$iv |= $composer.g(keys[i]);
                }
                Object it$iv = $composer.K();
                if (invalid$iv || it$iv == m.a) {
                    TypedValue value$iv = new TypedValue();
                    // getValue fills value$iv so its changingConfigurations can be handed to
                    // T5.g_2.T with the parser.
                    resources.getValue(iconRes, value$iv, true);
                    XmlResourceParser parser$iv = resources.getXml(iconRes);
                    try {
                    int type$iv = parser$iv.next();
                    // Skip ahead to the first start tag (or the end of the document)
                    while (true) {
                        if (type$iv == 2 || type$iv == 1) {
                            break;
                        } else {
                            type$iv = parser$iv.next();
                        }
                    }
                    // A resource that reaches the end of the document (type 1) without a start tag
                    // fails here instead of being parsed.
                    if (type$iv != 2) {
                        throw new XmlPullParserException("No start tag found");
                    }
                    it$iv = T5.g_2.T(theme, resources, parser$iv, value$iv.changingConfigurations).a;
                    } finally {
                        // Runs whether the parse succeeds or throws, so the parser is always
                        // closed.
                        parser$iv.close();
                    }
                    // Only a fresh parse is stored with i0; on the cached path it$iv already holds
                    // the value from K().
                    $composer.i0(it$iv);
                }
                $composer.t(false);
                r0.f_2 imageVector = (r0.f_2) it$iv;
                $composer.t(false);
                D0_2.a(r0.b_2.c(imageVector, $composer), null, null, selected ? selectedColor : unselectedColor, $composer, 48, 4);
            } else {
                $composer.P();
            }
            i0_2 endRestartGroup$iv = $composer.v();
            if (endRestartGroup$iv != null) {
                endRestartGroup$iv.d = new ItemComposable(selected, item, selectedColor, unselectedColor, $changed);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static final void NavItemLabel(boolean selected, boolean enabled, NavigationItem item, NavigationStyle styles, q_2 $composer, int $changed) {
        String string$iv;
        z_2 textStyle;
        $composer.X(2129386619);
        // Same slot layout and 1171 test as NavItemIcon, here for selected, enabled, item and
        // styles.
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer.h(selected) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer.h(enabled) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer.g(item) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= $composer.g(styles) ? 2048 : 1024;
        }
        if (($dirty & 1171) != 1170 || !$composer.B()) {
            $composer.W(422339694);
            // A nonzero labelRes wins and is resolved through Se.a_2.h0; with 0 the plain label
            // string is used as is.
            if (item.labelRes != 0) {
                string$iv = Se.a_2.h0(item.labelRes, $composer);
            } else {
                string$iv = item.label;
            }
            $composer.t(false);
            // Disabled items use styles.textStyle and ignore selected. Enabled items copy
            // highlightTextStyle, replacing only its first value with T5.g_2.N applied to
            // selected, the selected icon's two colors and the style's own b().
            if (!enabled) {
                textStyle = styles.textStyle;
            } else {
                InkIcon selectedIcon = item.selectedIcon;
                z_2 highlightStyle = styles.highlightTextStyle;
                long styleColor = highlightStyle.b();
                textStyle = z_2.a(highlightStyle, T5.g_2.N(selected, selectedIcon.primaryColor, selectedIcon.secondaryColor, styleColor), 0L, null, null, null, 0L, null, null, 0, 0L, null, null, 0, 0, 16777214);
            }
            v3_2.b(string$iv, l_2.a(h0.i_2.a, new DestinationArgumentLambda(23)), 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, textStyle, $composer, 0, 3120, 55292);
        } else {
            $composer.P();
        }
        i0_2 endRestartGroup$iv = $composer.v();
        if (endRestartGroup$iv != null) {
            endRestartGroup$iv.d = new ComposeLambdaWrapper(selected, enabled, item, styles, $changed, 0);
        }
    }

    static {
        InkIcon inkIcon = InkIcons.HOME;
        InkIcon inkIcon2 = InkIcons.HOME_SELECTED;
        kg.a_2.k(new NavigationItem[]{new NavigationItem(inkIcon, inkIcon2, null, null, "HOME", 28), new NavigationItem(InkIcons.PERSONAL, InkIcons.PERSONAL_SELECTED, null, null, "PERSONAL", 28), new NavigationItem(InkIcons.FIND, InkIcons.FIND_SELECTED, null, null, "FIND", 28)});
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
