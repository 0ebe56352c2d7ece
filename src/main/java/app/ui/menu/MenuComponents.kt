/*
 * Renders a collapsible menu entry in Compose: a header row with an optional icon, a title and a
 * rotating chevron, followed by the entry's children while it is expanded. MenuItem and
 * MenuEntryForItem are the public entry points, and both feed MenuEntry. MenuEntry picks colours
 * and typography from the current newspaper theme, keeps the expanded flag in saveable state and
 * passes a toggle callback down to the header. The header decides whether a click navigates (link
 * items) or toggles, and CollapsableMenuChildren renders each child with the entry composable
 * matching its type. A theme other than the three handled brands makes MenuEntry throw.
 */
package app.ui.menu

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.brand.ExpandedMenuNewspaper
import app.brand.HsNewspaper
import app.brand.InkIcon
import app.brand.InkIcons
import app.brand.IsNewspaper
import app.brand.RegionalNewspaper
import app.brand.UnsupportedNewspaperException
import app.compose.debounceClickable
import app.compose.interactive
import app.http.ClickableMenuEntry
import app.http.MenuDividerEntry
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.menuDividerColor
import app.theme2.menuSeparatorColor
import app.ui.util2.ExpandableMenuEntry
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

private val menuTestItems = persistentListOf(ClickableMenuItem(title = "Testing"), ClickableMenuItem(title = "Testing"))

/**
 * Relies on MenuEntry's defaults, so the entry starts collapsed unless item.isExpanded is set, its
 * row stays clickable, and the chevron is always shown.
 */
@Composable
fun MenuItem(item: MenuItemModel, modifier: Modifier, isSelected: Boolean) {
    Column(modifier = modifier) {
        MenuEntry(
            item = item,
            isSelected = isSelected,
            onValueChange = item.onValueChange
        )
    }
}

@Composable
private fun ExpandCollapseIndicator(text: String, style: MenuItemStyle, isEnabled: Boolean, isExpanded: Boolean, onClick: () -> Unit) {
    // Targets 0 degrees when expanded and 180 when collapsed; a damping ratio below 1 lets the
    // spring overshoot slightly before settling.
    val rotation = animateFloatAsState(
        targetValue = if (isExpanded) 0f else 180f,
        animationSpec = spring(dampingRatio = 0.75f, stiffness = 1500f),
        label = "collapseExpandAnim",
    )
    // The description embeds the item title so screen readers announce which section the chevron
    // acts on, while stateDesc becomes the click action label.
    val desc = stringResource(if (isExpanded) R.string.expanded_collapse else R.string.expanded_expand, text)
    val stateDesc = stringResource(if (isExpanded) R.string.state_expanded else R.string.state_collapsed)
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .interactive()
            .semantics { contentDescription = desc }
            .debounceClickable(onClickLabel = stateDesc, onClick = { onClick() })
            .testTag("testTag:components:menu:expandCollapseIndicator"),
    ) {
        // The header passes item.isLink here, so linked items get a 0.5 dp vertical line on the
        // chevron's left edge; fillMaxHeight only spans the row because the header measures with
        // IntrinsicSize.Max.
        if (isEnabled) {
            ExpandableIcon(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = 4.dp)
                    .align(Alignment.TopStart)
                    .width(0.5.dp),
                color = style.color,
                isThick = false,
            )
        }
        InkIcon(
            icon = InkIcons.INK_ICON_UPPER_C,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .size(24.dp)
                .align(Alignment.Center)
                .graphicsLayer { rotationZ = rotation.value },
            tint = style.tint,
        )
    }
}

@Composable
private fun MenuEntry(
    item: MenuItemModel,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    isExpanded: Boolean = false,
    isSelected: Boolean,
    onValueChange: (Boolean) -> Unit,
) {
    val type = LocalAppTheme.current.type
    val isLink = item.isLink
    // Each branch casts the local colours and typography to that brand's classes, so a mismatched
    // theme provider fails with a ClassCastException. Hs changes both the title style and the text
    // colour for links, Is changes only the icon tint, and Regional ignores isLink. Only the Is
    // branch passes true for the flag the header reads as isUpper.
    val style = when (type) {
        is RegionalNewspaper -> {
            val colors = LocalInkColors.current as InkColors.RegionalColors
            val typography = LocalInkTypography.current as InkTypography.RegionalTypography
            MenuItemStyle(
                typography.menuTitle.copy(color = colors.onSurface),
                false,
                colors.menuDividerColor,
                colors.primary,
                colors.surface,
                colors.surface,
                colors.onSurface,
            )
        }
        is HsNewspaper -> {
            val colors = LocalInkColors.current as InkColors.HsColors
            val typography = LocalInkTypography.current as InkTypography.HsTypography
            val textStyle = (if (isLink) typography.menuTitleSelected else typography.menuTitle)
                .copy(color = if (isLink) colors.textHighlight else colors.textPrimary)
            val iconTint = if (isLink) colors.textHighlight else colors.textPrimary
            val dividerPadding = PaddingValues(horizontal = 16.dp)
            MenuItemStyle(
                textStyle,
                false,
                colors.divider,
                colors.textPrimary,
                colors.background,
                colors.background,
                iconTint,
                dividerPadding,
            )
        }
        is IsNewspaper -> {
            val colors = LocalInkColors.current as InkColors.IsColors
            val typography = LocalInkTypography.current as InkTypography.IsTypography
            val textStyle = typography.menuTitle.copy(color = colors.textPrimary)
            val dividerColor = colors.menuSeparatorColor
            val iconTint = if (isLink) colors.textHighlight else colors.textPrimary
            val background = colors.background
            MenuItemStyle(textStyle, true, dividerColor, colors.primary, background, background, iconTint)
        }
        else -> throw UnsupportedNewspaperException(type.name)
    }
    // The initial value is computed only on first composition and is restored after recreation, so
    // later changes to isEnabled or item.isExpanded do not reset it. For example, with isEnabled
    // true the entry starts expanded.
    val expanded = rememberSaveable { mutableStateOf(isEnabled || item.isExpanded) }
    Column(modifier = modifier.background(style.backgroundColor)) {
        // The marker above the header uses the brand's divider padding, which is 16 dp
        // horizontally for Hs and the MenuItemStyle default for the other brands.
        if (isSelected) {
            ExpandableIcon(modifier = Modifier.padding(style.dividerPadding), color = style.color)
        }
        val isCurrentlyExpanded = expanded.value
        // The header receives the live expanded state as its isEnabled and this entry's isEnabled
        // as its isExpanded; the latter is what removes the row toggle and the chevron.
        CollapsableMenuHeader(
            item = item,
            style = style,
            isEnabled = isCurrentlyExpanded,
            isExpanded = isEnabled,
            onClick = {
                expanded.value = !expanded.value
                onValueChange(expanded.value)
            },
        )
        if (expanded.value) {
            CollapsableMenuChildren(item.children)
        }
    }
}

@Composable
private fun CollapsableMenuChildren(children: ImmutableList<MenuListItem>) {
    Column(modifier = Modifier.testTag("testTag:components:menu:collapsableMenuChildren")) {
        children.forEachIndexed { index, child ->
            val isSelected = index > 0 && index <= children.lastIndex
            when (child) {
                is ClickableMenuItem -> {
                    ClickableMenuEntry(child, isSelected = isSelected)
                }
                is ExpandableMenuItem -> {
                    ExpandableMenuEntry(child, isSelected = isSelected)
                }
                is MenuDividerItem -> {
                    MenuDividerEntry(child, isSelected = isSelected)
                }
                else -> {
                }
            }
        }
    }
}

@Composable
private fun CollapsableMenuHeader(item: MenuItemModel, style: MenuItemStyle, isEnabled: Boolean, isExpanded: Boolean, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    // A linked header navigates on click; otherwise the whole row toggles the children.
    val clickModifier = if (item.isLink) {
        // Navigation is debounced by 300 ms so a quick double tap opens the target once.
        Modifier.debounceClickable(debounceTime = 300L, interactionSource = interactionSource, onClick = item.onClick)
    } else if (!isExpanded) {
        // A zero debounce lets repeated taps toggle immediately. When this entry was created with
        // isEnabled and is not a link, the else branch leaves the row with no click action.
        Modifier.debounceClickable(debounceTime = 0L, interactionSource = interactionSource, onClick = onClick)
    } else {
        Modifier
    }
    // IntrinsicSize.Max makes the row as tall as its tallest child, with a 48 dp minimum. Because
    // the start padding comes after the clickable, the touch area includes the padding.
    Row(
        modifier = Modifier
            .interactive()
            .height(IntrinsicSize.Max)
            .heightIn(min = 48.dp)
            .background(style.headerBackgroundColor)
            .then(clickModifier)
            .padding(start = 16.dp)
            .testTag("testTag:components:menu:collapsableMenuHeader"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item.icon?.let {
            InkIcon(
                icon = it,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .align(Alignment.CenterVertically)
                    .size(24.dp),
                tint = style.iconTint,
            )
        }
        // Only the displayed text is uppercased; the chevron's accessibility description still
        // uses the original title.
        val text = if (style.isUpper) item.title.uppercase() else item.title
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start,
            style = style.textStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
        )
        // The chevron is shown only when the entry's isEnabled was false. For link items it is the
        // only way to toggle, since the row itself navigates.
        if (!isExpanded) {
            ExpandCollapseIndicator(
                text = item.title,
                style = style,
                isEnabled = item.isLink,
                isExpanded = isEnabled,
                onClick = onClick,
            )
        }
    }
}

@Composable
fun MenuEntryForItem(item: MenuItemModel, modifier: Modifier, isSelected: Boolean) {
    // Under an ExpandedMenuNewspaper theme, entries start expanded, and non-link headers get
    // neither the row toggle nor the chevron.
    val isEnabled = LocalAppTheme.current.type is ExpandedMenuNewspaper
    MenuEntry(item = item, modifier = modifier, isEnabled = isEnabled, isSelected = isSelected, onValueChange = item.onValueChange)
}
