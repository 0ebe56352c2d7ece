/*
 * Bundles up to four arguments and two Ints into one Function2 that, when invoked with a V.q_2 and
 * an Int, calls one of seven composables picked by caseIndex. Each secondary constructor takes its
 * arguments in its target composable's order and fixes the case number, while cases 0, 3 and 5 are
 * built only through the primary constructor. invoke casts each slot back to the target's
 * parameter type, so a slot holding the wrong type throws ClassCastException when invoked.
 */
package app.facsimile2

import androidx.compose.ui.Modifier
import app.article.ArticleScaffold
import app.errors.ErrorComposables
import app.feed.compose.ButtonThemeKt
import app.images.ImageComposables
import app.ui.shared.WebViewComposablesKt
import app.util.AppUtils
import app.web.WebPageClient
import app.web.WebPageState
import ui.shared.util.ScrollBehavior

/**
 * Restart lambda for several composables; [caseIndex] selects which one is called again.
 */
class ComposeLambda(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val flags: Int,
    val changed: Int,
    val caseIndex: Int,
) : Function2<V.q_2, Int, Unit> {
    /**
     * Case 1, with arguments in ListContainer's order and flags first.
     */
    constructor(flags: Int, arg0: kg.d_2<*>, arg2: Function2<V.q_2, Int, Unit>, arg3: Function2<V.q_2, Int, Unit>, arg1: Function1<Any?, Unit>, changed: Int) : this(arg0, arg1, arg2, arg3, flags, changed, 1)

    /**
     * The incoming Int p2 is unused, and only p1 is passed on.
     */
    override fun invoke(p1: V.q_2, p2: Int) {
        when (caseIndex) {
            0 -> {
                // In cases 0, 3, 5 and the default, flags is ORed with 1 and passed through
                // V.r_2.b0 while changed goes in as is. Cases 1, 2 and 4 do the reverse, so what
                // each field means depends on the case.
                ImageComposables.ImageViewer(arg0 as ImageItem, arg1 as Function1<Any?, Unit>, arg2 as Function1<Any?, Unit>, arg3 as Function0<Unit>, p1, V.r_2.b0(flags or 1), changed)
            }
            1 -> {
                ScrollBehavior.ListContainer(flags, arg0 as kg.d_2<*>, arg2 as Function2<V.q_2, Int, Unit>, arg3 as Function2<V.q_2, Int, Unit>, arg1 as Function1<Any?, Unit>, p1, V.r_2.b0(changed or 1))
            }
            2 -> {
                ArticleScaffold.ActionDialog(arg0 as String, arg1 as String, flags, arg3 as Function0<Unit>, arg2 as d0.b_2, p1, V.r_2.b0(changed or 1))
            }
            3 -> {
                ErrorComposables.ErrorMessage(arg0 as String, arg1 as String, arg2 as m0.c_2, arg3 as Function0<Unit>, p1, V.r_2.b0(flags or 1), changed)
            }
            4 -> {
                val m: Modifier = arg2 as Modifier
                val f: K0.z_2 = arg3 as K0.z_2
                AppUtils.RadioButtonGroup(arg0 as lg.a_2<*>, m, flags, f, arg1 as Function1<Any?, Unit>, p1, V.r_2.b0(changed or 1))
            }
            5 -> {
                val c: WebPageState = arg0 as WebPageState
                val m: Modifier = arg1 as Modifier
                val x: D.X_2 = arg2 as D.X_2
                val e: WebPageClient = arg3 as WebPageClient
                WebViewComposablesKt.WebViewContent(c, m, x, e, p1, V.r_2.b0(flags or 1), changed)
            }
            else -> {
                ButtonThemeKt.ActionButtons(arg3 as Function0<Unit>, arg0 as Function0<Unit>, arg1 as Function0<Unit>, arg2 as Function0<Unit>, p1, V.r_2.b0(flags or 1), changed)
            }
        }
    }

    /**
     * Default case 6, where arg3 comes first because ActionButtons takes it first. Any caseIndex
     * outside 0 to 5 also lands in that branch.
     */
    constructor(
        arg3: Function0<Unit>,
        arg0: Function0<Unit>,
        arg1: Function0<Unit>,
        arg2: Function0<Unit>,
        flags: Int,
        changed: Int
    ) : this(arg0, arg1, arg2, arg3, flags, changed, 6)

    constructor(arg0: String, arg1: String, flags: Int, arg3: Function0<Unit>, arg2: d0.b_2, changed: Int) : this(arg0, arg1, arg2, arg3, flags, changed, 2)

    constructor(arg0: lg.a_2<*>, arg2: Modifier, flags: Int, arg3: K0.z_2, arg1: Function1<Any?, Unit>, changed: Int): this(arg0, arg1, arg2, arg3, flags, changed, 4)
}
