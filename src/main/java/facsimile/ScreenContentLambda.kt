/*
 * Implements one two-argument callback whose branch is chosen by id. Branch 0 resumes a
 * cover-bitmap continuation, while branches 1 to 7 and the fallback draw content through the
 * composer passed as p1. Each drawing branch first tests the low two bits of p2 together with
 * composer.B(), and calls composer.P() instead of drawing when both hold. The value in captured
 * must have the type its branch casts to, or that cast throws a ClassCastException.
 */
package facsimile

import android.graphics.Bitmap
import fi.selbenix.editions.CoverError
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity
import app.brand.InkIcons
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import logging.AppLogger
import main.MainActivityLambda
import app.nav3.NavigationActions
import app.promo.ProfileCardStyle
import search.SearchComposables
import theme.ThemeColors
import theme.ThemeLocals
import ui.DeleteComposables
import ui.EmptyStates
import ui.InkComposables
import ui.LabelStyle
import widgets.ConfigurationColorPalette
import configuration.ui.ConfigurationScreenStyle
import widgets.ConfigurationThemes

/**
 * Shared implementation of several callbacks and composable contents; [id] selects which one runs
 * and [captured] holds the value it works on.
 */
public class ScreenContentLambda(
    @JvmField
    public val id: Int,
    @JvmField
    public val captured: Any?,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        // Any id outside 0 to 7, including a negative one, lands in the else branch.
        when (id) {
            0 -> {
                // Mirrors the callback in CoverBitmapLoader: the continuation is resumed even with
                // a null bitmap, and the generic type in the cast is not checked at run time.
                val bitmap = p1 as Bitmap?
                val error = p2 as CoverError?
                if (bitmap == null) {
                    AppLogger.d("Unable to retrieve cover from Richie ($error)")
                }
                (captured as CancellableContinuation<Bitmap?>).resume(bitmap)
            }
            1 -> {
                val composer = p1 as V.q_2
                // Example: p2 = 6 gives 6 and 3 = 2, so P() runs if B() returns true; p2 = 7 gives
                // 3, so the content is drawn. The same test opens every drawing branch.
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val activity = captured as AlMainActivity
                    val content = activity.composeContent
                    // Each W call here is closed by t(false) before the next one, so keep them
                    // paired when adding calls.
                    composer.W(1746279108)
                    if (content != null) {
                        // A null composeContent draws nothing, but the W/t pair still runs.
                        content.invoke(composer, 0)
                    }
                    composer.t(false)
                    composer.W(1746280724)
                    val changed = composer.i(activity)
                    var action = composer.K()
                    // A new MainActivityLambda is built and stored with i0 only when i returns
                    // true for activity or K returns V.m.a; otherwise the value K returned is
                    // passed on.
                    if (changed || action === V.m.a) {
                        action = MainActivityLambda(activity, 1)
                        composer.i0(action)
                    }
                    composer.t(false)
                    V.r_2.j(action as () -> Unit, composer)
                }
            }
            2 -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val verticalAlignment = h0.a_2.k
                    composer.W(693286680)
                    val modifier = h0.i_2.a
                    val measurePolicy = D.g0_2.a(D.l_2.a, verticalAlignment, composer)
                    composer.W(-1323940314)
                    val compositeKeyHash = composer.P
                    val localMap = composer.p()
                    val constructor = C0.i_2.b
                    val skippableUpdate = A0.a0_2.i(modifier)
                    if (composer.a !is V.e_2) {
                        V.r_2.L()
                        // Not reached: the call above never returns.
                        throw NullPointerException()
                    }
                    composer.Z()
                    // When O is true, o is called with the constructor, otherwise l0 is called;
                    // either way, the Z calls below then apply measurePolicy and localMap.
                    if (composer.O) {
                        composer.o(constructor)
                    } else {
                        composer.l0()
                    }
                    V.r_2.Z(C0.i_2.e, composer, measurePolicy)
                    V.r_2.Z(C0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = C0.i_2.f
                    // The key hash is passed to u only when O is true or K returns a different
                    // value.
                    if (composer.O || composer.K() != compositeKeyHash) {
                        q7.a_2.u(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    q7.a_2.v(0, skippableUpdate, V.u0_2(composer), composer, 2058660585)
                    // Both the icon tint and the label's text style come from the captured
                    // LabelStyle.
                    val icon = InkIcons.badgeIcon
                    val style = captured as LabelStyle
                    val tint = style.textStyle.b()
                    InkComposables.InkIcon(icon, androidx.compose.foundation.layout.d_2.j(modifier, 16f), tint, null, composer, 54, 8)
                    // Uppercasing with Locale.ROOT keeps the result independent of the device
                    // locale.
                    val label = Se.a_2.h0(2131886984, composer).uppercase(Locale.ROOT)
                    S.v3_2.b(label, androidx.compose.foundation.layout.a_2.n(modifier, 4f, 0f, 0f, 0f, 14), 0L, 0L, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style.textStyle, composer, 48, 0, 65532)
                    q7.a_2.x(composer, false, true, false, false)
                }
            }
            3 -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val activity = captured as AlvoTecConfigurationActivity
                    // The colours are computed from the activity on every run of this branch and
                    // handed to SetContent with the DEFAULT style.
                    activity.SetContent(ConfigurationThemes.configurationColors(activity, composer), ConfigurationScreenStyle.DEFAULT, composer, 48)
                }
            }
            4 -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val colors = captured as ConfigurationColorPalette
                    // Draws the cross icon tinted with the captured palette's iconTint.
                    InkComposables.InkIcon(InkIcons.cross, null, colors.iconTint, null, composer, 0, 10)
                }
            }
            5 -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    val onDelete = captured as () -> Unit
                    // The captured function is handed to DeleteButton unchanged; this branch does
                    // not call it.
                    DeleteComposables.DeleteButton(onDelete, composer, 0)
                }
            }
            6 -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // Only the tint comes from captured; the icon is always profileIcon.
                    InkComposables.InkIcon(InkIcons.profileIcon, null, (captured as ProfileCardStyle).iconTint, null, composer, 6, 10)
                }
            }
            7 -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // captured must be an h0.l_2, which is passed to D0.L_2.B with the search
                    // empty-screen test tag string before it reaches EmptyState.
                    EmptyStates.EmptyState(D0.L_2.B(captured as h0.l_2, "testTag:features:search:emptyScreen"), null,
                        Se.a_2.h0(2131886821, composer), InkIcons.searchIcon, 0f, null, composer, 0, 50)
                }
            }
            else -> {
                val composer = p1 as V.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // The background colour is taken from the ThemeColors that composer.m returns
                    // for ThemeLocals.LocalThemeColors.
                    val modifier = androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.a_2.b(h0.i_2.a,
                        InkComposables.backgroundColor(composer.m(ThemeLocals.LocalThemeColors) as ThemeColors, false), n0.I_2.a), 36f, 0f, 2)
                    composer.W(-1491093595)
                    val capturedActions = captured as NavigationActions
                    // This follows the same pattern as branch 1, but uses g: a new bound reference
                    // to openSearch is made and stored with i0 only when g returns true or K
                    // returns V.m.a.
                    val changed = composer.g(capturedActions)
                    var openSearch = composer.K()
                    if (changed || openSearch === V.m.a) {
                        val reference: () -> Unit = capturedActions::openSearch
                        openSearch = reference
                        composer.i0(openSearch)
                    }
                    composer.t(false)
                    SearchComposables.SearchField(0, openSearch as () -> Unit, composer, modifier)
                }
            }
        }
    }
}
