/*
 * Stores up to five object arguments and two ints for one of seven composable calls, and calls
 * that composable again when invoked with a composer. The primary constructor takes the slots and
 * kind directly. The three secondary constructors fix kinds 1, 2 and 3 and reorder their
 * parameters so the modifier lands in second. For kinds 2 and 3, primaryInt carries a call
 * argument and secondaryInt the changed flags, while the other kinds keep changed in primaryInt
 * and defaults in secondaryInt. In every branch the changed value gets its lowest bit set before
 * passing through V.r_2.b0.
 */
package app.design.teaser

import app.alerts.AlertDialogs
import app.compose.ErrorColors
import app.compose.RetryAction
import app.dialogs.Dialogs
import app.error.ErrorViews
import app.feed.compose.WebViewPage
import app.feed.model.SectionTheme
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import app.section.SectionLayouts
import app.theme2.ThemeMode

/**
 * Recompose callback shared by several composables; [kind] selects which one is called again
 * with the captured arguments.
 */
internal class SwitchingContentLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val primaryInt: Int,
    private val secondaryInt: Int,
    private val kind: Int,
) : Function2<V.q_2, Int, Unit> {

    /**
     * Kind 1 moves the modifier to second and the logo style to third, so invoke reads first,
     * third, fourth, fifth, then second to restore the parameter order.
     */
    constructor(
        storyLogo: String?,
        storyLogoStyle: K0.z_2?,
        editorName: String?,
        editorNameStyle: K0.z_2?,
        modifier: h0.l_2?,
        changed: Int,
        defaults: Int,
    ) : this(
        storyLogo,
        modifier,
        storyLogoStyle,
        editorName,
        editorNameStyle,
        changed,
        defaults,
        1,
    )

    /**
     * Kind 2 puts value in primaryInt and changed in secondaryInt, and stores onConfirm in fourth
     * and onDismiss in fifth.
     */
    constructor(
        title: String?,
        text: String?,
        value: Int,
        modifier: h0.l_2?,
        onConfirm: (() -> Unit)?,
        onDismiss: (() -> Unit)?,
        changed: Int,
    ) : this(
        title,
        modifier,
        text,
        onConfirm,
        onDismiss,
        value,
        changed,
        2,
    )

    /**
     * Kind 3 reverses the callback slots of kind 2: onDismiss goes to fourth and onConfirm to
     * fifth, which matches how the choice dialog branch casts them.
     */
    constructor(
        title: String?,
        options: lg.a_2<*>?,
        selected: Int,
        onConfirm: ((Int) -> Unit)?,
        modifier: h0.l_2?,
        onDismiss: (() -> Unit)?,
        changed: Int,
    ) : this(
        title,
        modifier,
        options,
        onDismiss,
        onConfirm,
        selected,
        changed,
        3,
    )

    override fun invoke(composer: V.q_2, flags: Int) {
        when (kind) {
            0 -> {
                // Kind 0 can only come from the primary constructor, and its first slot must hold
                // a non-null String.
                TeaserComposables.TeaserRow(
                    first as String,
                    second as h0.l_2?,
                    third as q0.b_2?,
                    fourth as A0.j_2?,
                    fifth as ((Any?) -> Unit)?,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }

            1 -> {
                TeaserComposables.ChapterHeader(
                    first as String,
                    third as K0.z_2,
                    fourth as String,
                    fifth as K0.z_2,
                    second as h0.l_2?,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }

            2 -> {
                AlertDialogs.MessageDialog(
                    first as String,
                    third as String,
                    primaryInt,
                    second as h0.l_2?,
                    fourth as (() -> Unit)?,
                    fifth as (() -> Unit)?,
                    composer,
                    V.r_2.b0(secondaryInt or 1),
                )
            }

            // onConfirm is cast to a non-null function, while onDismiss stays nullable.
            3 -> {
                Dialogs.SingleChoiceDialog(
                    first as String,
                    third as lg.a_2<*>,
                    primaryInt,
                    fifth as (Int) -> Unit,
                    second as h0.l_2?,
                    fourth as (() -> Unit)?,
                    composer,
                    V.r_2.b0(secondaryInt or 1),
                )
            }

            4 -> {
                // Kinds 4, 5 and the else branch are also reachable only through the primary
                // constructor, which must be given slots of matching types.
                ErrorViews.ErrorView(
                    first as RetryAction,
                    second as h0.l_2?,
                    third as D.X_2?,
                    fourth as (() -> Unit)?,
                    fifth as ErrorColors?,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }

            5 -> {
                // In this branch second carries a ThemeMode rather than a modifier, and the first,
                // second, third and fifth slots must be non-null.
                SectionLayouts.ThemedSection(
                    first as U.b_2,
                    second as ThemeMode,
                    third as SectionTheme,
                    fourth as kg.d_2<*>?,
                    fifth as d0.b_2,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }

            else -> {
                // Any kind above 5 reaches this branch, which reads first as the WebViewState and
                // second as the bridge.
                WebViewPage.WebViewScreen(
                    first as WebViewState,
                    second as InkWebViewBridge,
                    third as o5.B_2?,
                    fourth as (() -> Unit)?,
                    fifth as Function2<V.q_2, Int, Unit>?,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }
        }
    }
}
