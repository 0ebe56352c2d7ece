/*
 * Re-invokes one of eleven composables with arguments captured when the lambda was built, so the
 * Compose runtime can restart that call. The integer case picks the target; `value`, `arg1Value`
 * and `arg2Value` are cast to whatever that target expects. A Boolean is passed to every target.
 * `arg3Value` holds the changed flags that are forwarded on each restart.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.components.SnackbarItem
import app.components.TeaserIngress
import app.components.TeaserSection
import app.design.teaser.TeaserContentData
import app.feed.compose.Thumbnails
import app.home.ui.NotificationPrompt
import app.menu.MenuDivider
import app.screens3.MenuHeaderItem
import app.tabs.TabLabel
import app.teaser4.TeaserStyleContent
import app.ui.util.ErrorMessage
import feed.model.LoginPrompt
import kotlinx.collections.immutable.ImmutableList

/**
 * Restart lambda that re-invokes one of several composables with its captured
 * arguments; [caseIndex] selects the composable.
 */
class ComposableLambda(
        val value: Any?,
        private val arg1Value: Any?,
        private val arg2Value: Boolean,
        private val arg3Value: Int,
        private val caseIndex: Int,
    ) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    /**
     * Accepts the Boolean before the second object, then swaps them into the primary order.
     * Callers whose arguments come in that order can use it without reordering.
     */
    constructor(
        value: Any?,
        arg2Value: Boolean,
        arg1Value: Any?,
        arg3Value: Int,
        caseIndex: Int,
    ) : this(
        value,
        arg1Value,
        arg2Value,
        arg3Value,
        caseIndex,
    )

    /**
     * Fixes the case at 10, which only the else branch handles. onFailure is stored as `value` and
     * onSuccess as `arg1Value`. That is why the else branch reads them back as Function1 and
     * Function0.
     */
    constructor(
        arg2Value: Boolean,
        onSuccess: kotlin.jvm.functions.Function0<Unit>,
        onFailure: kotlin.jvm.functions.Function1<Any?, Unit>,
        arg3Value: Int,
    ) : this(
        onFailure,
        onSuccess,
        arg2Value,
        arg3Value,
        10,
    )

    /**
     * `index` is not read. Each branch rebuilds its flags only from the captured `arg3Value`.
     */
    override fun invoke(
            composer: Composer,
            index: Int,
        ) {
        // Each cast must match the case. A case paired with the wrong captured types fails with
        // ClassCastException at restart time.
        when (caseIndex) {
            0 -> {
                // Sets the lowest bit of the captured flags before updateChangedFlags adjusts
                // them. For example, a captured 6 becomes 7 before adjustment.
                val changed = updateChangedFlags(arg3Value or 1)
                // `value` must be a LoginPrompt and `arg1Value` a no-argument callback.
                AdBanner(
                    value as LoginPrompt,
                    arg2Value,
                    arg1Value as kotlin.jvm.functions.Function0<Unit>,
                    composer,
                    changed,
                )
            }
            1 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                SnackbarItem(
                    value as SnackbarData,
                    arg1Value as Modifier,
                    arg2Value,
                    composer,
                    changed,
                )
            }
            2 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                TabLabel(
                    value as String,
                    arg1Value as app.ui3.TabStyle,
                    arg2Value,
                    composer,
                    changed,
                )
            }
            3 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                TeaserStyleContent(
                    value as app.teaser4.TeaserStyle,
                    arg2Value,
                    arg1Value as Modifier,
                    composer,
                    changed,
                )
            }
            4 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                // Cases 4 and 5 both expect TeaserContentData in `value`, but they cast
                // `arg1Value` to different style types.
                TeaserSection(
                    value as TeaserContentData,
                    arg1Value as app.teaser3.TeaserSectionStyle,
                    arg2Value,
                    composer,
                    changed,
                )
            }
            5 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                TeaserIngress(
                    value as TeaserContentData,
                    arg1Value as app.ingress.IngressStyle,
                    arg2Value,
                    composer,
                    changed,
                )
            }
            6 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                ErrorMessage(
                    value as String,
                    arg2Value,
                    arg1Value as kotlin.jvm.functions.Function0<Unit>,
                    composer,
                    changed,
                )
            }
            7 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                MenuHeaderItem(
                    value as app.ui.menu.MenuItem,
                    arg1Value as Modifier,
                    arg2Value,
                    composer,
                    changed,
                )
            }
            8 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                MenuDivider(
                    value as app.ui.menu.MenuDividerItem,
                    arg1Value as Modifier,
                    arg2Value,
                    composer,
                    changed,
                )
            }
            9 -> {
                val changed = updateChangedFlags(arg3Value or 1)
                // The list is cast to ImmutableList, and `arg1Value` must accept one argument of
                // any type.
                Thumbnails(
                    value as ImmutableList<Any?>,
                    arg2Value,
                    arg1Value as kotlin.jvm.functions.Function1<Any?, Unit>,
                    composer,
                    changed,
                )
            }
            else -> {
                val changed = updateChangedFlags(arg3Value or 1)
                // The Boolean comes first here. onSuccess and onFailure follow in the order the
                // 132 constructor stored them.
                NotificationPrompt(
                    arg2Value,
                    arg1Value as kotlin.jvm.functions.Function0<Unit>,
                    value as kotlin.jvm.functions.Function1<Any?, Unit>,
                    composer,
                    changed,
                )
            }
        }
    }
}
