/*
 * Draws one small piece of teaser or design-system UI, chosen by an integer kind from kinds 0 to
 * 14 plus a fallback for any other value. The pieces are a story logo with editor name, uppercase
 * category labels, a selector item, several icon variants, a plain label, a centred badge, a
 * snackbar host and a profile icon. Each branch casts payload and context to the types it needs,
 * and for most kinds the payload carries the data and the context carries the style or colours.
 * Callers must pair each kind with matching objects, because nothing checks them before the casts.
 */
package app.teaser2

import actions.StateAction
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import badge.BadgeData
import badge.BadgeStyle
import cardteaser.CardTeaserStyle
import compactteaser.CompactTeaserStyle
import app.design.teaser.LogoLabelProvider
import design.StoryLogoWithEditor
import icons.DesignIcon
import icons.DesignIcons
import iconspec.IconColors
import iconspec.IconSpec
import iconviews.IconImage
import label.LabelStyle
import listitem.ListItemColors
import listitem.ListItemData
import listteaser.ListTeaserStyle
import profile.ProfileIconData
import rows.RowColors
import rows.RowData
import selector.SelectorColors
import selector.SelectorItem
import selector.SelectorItemView

// Each kind renders one content slot; the types of payload and context depend on the kind.
class ComposableContentLambda(
    private val payload: Any?,
    private val kind: Int,
    private val context: Any?,
) {
    /**
     * Builds kind 10, taking the selector colours as payload and the enclosing BoxScope as
     * context, so the icon can be centred in that box.
     */
    constructor(colors: SelectorColors, scope: BoxScope) : this(colors, 10, scope)

    /**
     * The casts are unchecked, so a payload or context of the wrong type throws ClassCastException
     * during composition.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val teaser = payload as TeaserDataK
                val style = context as TeaserTextStyle
                // The teaser supplies the logo text and editor name, and the TeaserTextStyle
                // supplies both text styles.
                StoryLogoWithEditor(teaser.storyLogo, style.storyLogoStyle, teaser.editorName, style.editorTextStyle)
            }
            // Kinds 1, 3 and 4 are identical. uppercase() does not depend on the device locale, so
            // a label of "sport" shows as "SPORT".
            1 -> Text((payload as LogoLabelProvider).label.uppercase(), style = (context as CompactTeaserStyle).categoryTextStyle)
            2 -> Text((payload as LogoLabelProvider).label.uppercase(), style = (context as ListTeaserStyle).categoryTextStyle)
            3 -> Text((payload as LogoLabelProvider).label.uppercase(), style = (context as CompactTeaserStyle).categoryTextStyle)
            4 -> Text((payload as LogoLabelProvider).label.uppercase(), style = (context as CompactTeaserStyle).categoryTextStyle)
            5 -> {
                val modifier = Modifier.fillMaxSize()
                // remember has no key, so the StateAction built on first composition is reused on
                // every recomposition, even if a later context differs.
                val onClick = remember { StateAction(context as MutableState<Boolean>, 6) }
                SelectorItemView(payload as SelectorItem, modifier, onClick)
            }
            // Same uppercase label as kinds 1 to 4, but styled from a CardTeaserStyle.
            6 -> Text((payload as LogoLabelProvider).label.uppercase(), style = (context as CardTeaserStyle).categoryTextStyle)
            7 -> {
                val spec = payload as IconSpec
                // The spec's own tint wins, and only a null tint falls back to the default tint
                // from IconColors.
                IconImage(spec.icon, tint = spec.tint ?: (context as IconColors).defaultTint)
            }
            // Here the roles are swapped: context is the icon and payload is the LabelStyle
            // supplying its colour.
            8 -> IconImage(context as DesignIcon, Modifier.size(16.dp), (payload as LabelStyle).iconColor)
            // A null payload renders an empty string instead of failing.
            9 -> Text((payload as String?) ?: "", style = (context as LabelStyle).textStyle)
            // Running inside the BoxScope is what makes Modifier.align available for centring the
            // icon.
            10 -> with(context as BoxScope) {
                val iconColor = (payload as SelectorColors).iconColor
                IconImage(DesignIcons.selectorIcon, Modifier.align(Alignment.Center), iconColor)
            }
            11 -> IconImage((payload as ListItemData).icon, Modifier.size(36.dp), (context as ListItemColors).iconColor)
            12 -> {
                val icon = (payload as RowData).icon
                // A row without an icon shows the placeholder drawable instead.
                val painter = painterResource(icon?.resId ?: DesignIcons.placeholder.resId)
                // The content description is null, so accessibility services skip this icon.
                Icon(painter, null, Modifier.size(28.dp), (context as RowColors).iconColor)
            }
            // The box reserves at least 32dp of width plus 8dp of end padding, so short badge text
            // stays centred and long text is cut to one line with an ellipsis.
            13 -> Box(Modifier.padding(end = 8.dp).widthIn(min = 32.dp)) {
                Text(
                    (payload as BadgeData).text,
                    Modifier.fillMaxWidth().align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = (context as BadgeStyle).textStyle,
                )
            }
            // The context supplies the composable that renders each SnackbarData the host shows.
            14 -> SnackbarHost(payload as SnackbarHostState, snackbar = context as @Composable (SnackbarData) -> Unit)
            else -> {
                // The fallback catches every kind above 14 as well as any negative value.
                val data = payload as ProfileIconData
                IconImage(
                    DesignIcons.profile,
                    (context as Modifier).clip(CircleShape).background(data.backgroundColor, RectangleShape)
                        .testTag("testTag:design:components:profileIconWithoutNames"),
                    data.iconColor,
                )
            }
        }
    }
}
