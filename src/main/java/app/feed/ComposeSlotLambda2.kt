/*
 * Renders one of nine pieces of composable content chosen by variant. Each branch uses first and
 * second as its inputs, and some branches also use receiver as a scope or modifier. Each branch
 * casts its arguments to fixed types, so a caller must pair a variant with matching values or the
 * cast throws ClassCastException. The composer and changed parameters are never read, and every
 * call returns Unit.
 */
package app.feed

import ads.compose.FullScreenMode
import ads.compose.mobile.MobileFullScreenMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.glance.LocalContext
import app.brand.InkIcons
import app.compose.action.LaunchAction
import app.compose.modifier.pressable
import app.compose.util.SdkConfigSource
import app.design.components.PromptButton
import app.design.components.toContributor
import app.feed.compose.ItemList
import app.feed.compose.newsfeedLoadingIndicator
import app.feed3.ArticleScaffold
import app.filter.ui.FilterStyle
import app.filter.ui.FilterUiItem
import app.home.ui.FullScreenAdContent
import app.rendaren.DisplayDateLabel
import app.rendaren.AlvoTecStyle
import app.rendaren.SectionHeader
import app.rendaren.SectionTitle
import app.rendaren.TextStyleHolder
import app.rendaren.theme.TintProvider
import app.button.ButtonKind
import app.ui.prompt.FullScreenPromptStyle
import app.ui.result.ResultUtils
import app.ui3.SemanticsTags
import app.widget.FooterAction
import configuration.ui.ConfigurationUiState
import configuration.ui.AlvoTecConfigurationViewModel
import feed.model.WidgetNewsItem
import kotlinx.coroutines.CoroutineScope
import news.widget.AlvoTecUiState

// Composable content lambdas, selected by [variant].
class ComposeSlotLambda2(
    private val first: Any?,
    private val variant: Int,
    private val second: Any?
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any? {
        when (variant) {
            0 -> {
                // receiver must be the LazyItemScope of the enclosing list item, because
                // fillParentMaxWidth is only available inside that scope.
                val scope = receiver as LazyItemScope
                val itemsList = first as ItemList
                val rootConfig = second as SdkConfigSource
                // Keyed on Unit, the effect starts once when this item enters composition and is
                // not restarted on recomposition; it runs ItemListEffect with the item list and
                // config.
                LaunchedEffect(Unit, ItemListEffect(itemsList, rootConfig, null))
                newsfeedLoadingIndicator(with(scope) { Modifier.fillParentMaxWidth() }, false)
            }
            1 -> {
                // Confirm button for a full-screen prompt: the label is the done string, the width
                // is a fraction of the available width taken from the style, and the style may
                // override the background colour.
                val text = stringResource(R.string.button_done)
                val spec = first as FullScreenPromptStyle
                @Suppress("UNCHECKED_CAST")
                val onConfirm = second as () -> Unit

                PromptButton(
                    onClick = onConfirm,
                    text = text,
                    type = ButtonKind.Button10,
                    modifier = Modifier.fillMaxWidth(spec.actionButtonWidthFraction),
                    backgroundColor = spec.primaryButtonColorOverride
                )
            }
            2 -> {
                // Renders the sticky header content for the given title
                @Suppress("UNCHECKED_CAST")
                (first as @Composable (String) -> Unit)(second as String)
            }
            3 -> {
                val item = first as WidgetNewsItem
                val style = second as AlvoTecStyle
                // Shows the title and then the date line for a widget news item, both styled from
                // AlvoTecStyle; the paid marker is converted with toContributor before it is
                // shown.
                SectionTitle(
                    text = item.title,
                    style = style.titleTextStyle
                )
                DisplayDateLabel(
                    date = item.displayDate,
                    style = style.displayDateTextStyle,
                    paidIconTint = style.paidIconTint as TintProvider,
                    paidTextStyle = style.paidIconTextStyle,
                    paidIndicator = item.paidIndicator.toContributor()
                )
            }
            4 -> {
                val context = LocalContext.current
                val uiState = first as AlvoTecUiState
                // The section colour is resolved from the context and the section theme. The theme
                // is null when the state has no widgetSectionInfo, and in that case the header
                // text is null too.
                val sectionTextColor = ArticleScaffold.sectionColor(
                    context,
                    uiState.widgetSectionInfo?.sectionTheme
                )
                val widgetStyle = second as AlvoTecStyle
                SectionHeader(
                    text = uiState.widgetSectionInfo?.sectionName,
                    textStyle = widgetStyle.sectionTextStyle,
                    capitalize = widgetStyle.capitalizeSectionText,
                    textColor = sectionTextColor
                )
                // Only the exact error string network_error selects the network message; any other
                // value, including null, shows the generic message.
                val message = if (uiState.error == "network_error") R.string.generic_error_network else R.string.generic_error_msg
                val errorMessage = context.getString(R.string.podio_widget_error_title)
                // The first footer line shows the error title in the style's error colour, with
                // the title font size and weight; the second line shows the chosen message in the
                // plain title style.
                FooterAction(errorMessage, style = TextStyleHolder(widgetStyle.errorTitleTextColor, widgetStyle.titleTextStyle.fontSize, widgetStyle.titleTextStyle.fontWeight))
                FooterAction(context.getString(message), style = widgetStyle.titleTextStyle)
            }
            5 -> {
                // Here receiver is the Modifier for the error content, and the bound reference
                // viewModel::fetchSections is passed as the retry action.
                val modifier = receiver as Modifier
                val uiState = first as ConfigurationUiState
                val viewModel = second as AlvoTecConfigurationViewModel
                ResultUtils.ErrorContent(viewModel::fetchSections, modifier, uiState.error)
            }
            6 -> {
                val item = first as FilterUiItem
                val style = second as FilterStyle
                // Filter chip content: the title text followed by an icon tinted with the text
                // colour. The icon's 8dp start padding sits inside its 16dp size.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = item.title,
                        style = style.textStyle
                    )
                    SemanticsTags.Icon(
                        InkIcons.actionIcon,
                        Modifier.size(16.dp).padding(start = 8.dp),
                        style.textStyle.color
                    )
                }
            }
            7 -> {
                val coroutineScope = first as CoroutineScope
                val rootConfig = second as SdkConfigSource
                // A 48dp round button with a 70 percent opaque black fill. clip comes before
                // background and pressable, so the fill and the press feedback both follow the
                // circle; a press runs a LaunchAction built from the scope, 10 and the config.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.7f), CircleShape)
                        .pressable(onClick = LaunchAction(coroutineScope, 10, rootConfig)),
                    contentAlignment = Alignment.Center
                ) {
                    SemanticsTags.Icon(InkIcons.actionIcon, Modifier.size(24.dp), Color.White)
                }
            }
            else -> {
                // The screen mode's current value is cast to FullScreenMode and drawn with the
                // given listener for its binding actions.
                val screenMode = first as MobileFullScreenMode
                @Suppress("UNCHECKED_CAST")
                val bindingActionListener = second as (Any?, Any?) -> Any?
                FullScreenAdContent(screenMode.mode.value as FullScreenMode, bindingActionListener)
            }
        }
        return Unit
    }
}
