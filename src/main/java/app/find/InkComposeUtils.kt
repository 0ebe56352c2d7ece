/*
 * Builds the Compose pieces of the find screen: shimmer placeholders for the loading state, result
 * and menu rows, and a profile avatar, plus three small comparison helpers. MenuItemCard,
 * ProfileIconWithNames and MenuGroupItem each read the brand from LocalAppTheme. They then cast
 * LocalInkColors and LocalInkTypography to that brand's palette and typography classes to build a
 * style object, so the theme providers must supply matching objects or the cast fails. A brand
 * with no branch ends in NotImplementedError carrying brand.label. LoadingScreen stacks
 * LoadingIndicator, LoadingRows and twelve showLoadingPlaceholder blocks in one scrolling column.
 */
package app.find

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import avatar.ProfileCircle
import app.brand.AluemediaNewspaper as AluemediaBrand
import app.brand.HsNewspaper as HsBrand
import app.brand.IsNewspaper as IsBrand
import app.brand.MnNewspaper as MnBrand
import app.brand.VisioNewspaper as VisioBrand
import app.config.BuildChannel as Brand
import divider.ItemDivider
import divider.SectionDivider
import interaction.inkClickable
import java.net.URI
import java.net.URISyntaxException
import links.ReadMoreLink
import listitem.ItemTitleBlock
import menu.MenuItemStyle
import dto2.RouteMatchType as PathMatchType
import feed.model.SubPage as NavigationItem
import profile.ProfileIconStyle
import result.ResultItem
import result.ResultItemStyle
import shimmer.shimmerHighlight
import styles.resultIndexStyle
import styles.resultSubtitleStyle
import styles.resultTitleStyle
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.LocalWindowSizeClass as LocalWindowSize
import app.theme2.contentWidthFraction
import app.theme2.isLargeScreen
import ui.ItemImage
import ui.shimmerPlaceholder
import widgets.ItemBadges
import widgets.primaryAccent
import widgets.secondaryAccent

/**
 * A stateless holder of composables and helpers; apart from the mutable field below, every member
 * works only from its arguments and the composition locals it reads.
 */
object InkComposeUtils {
    @JvmField
    var messagingService: Any? = null

    /**
     * Draws one skeleton block: a short thick bar above two longer thin lines. The caller's
     * modifier sets the block's width and position.
     */
    @Composable
    fun showLoadingPlaceholder(modifier: Modifier) {
        val isDark = LocalAppTheme.current.isDark
        // Placeholder tint follows the theme: white on dark, light gray on light. It is always
        // drawn at alpha 0.3 as the base and 0.5 as the shimmer highlight.
        val placeholderColor = if (isDark) Color.White else Color.LightGray

        Column(
            modifier = modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.Bottom
        ) {
            // Heading-like bar taking 40% of the available width and 25dp high, with 4dp rounded
            // corners.
            Surface(
                modifier = Modifier.fillMaxWidth(0.4f).height(25.dp).shimmerPlaceholder(
                    placeholderColor.copy(alpha = 0.3f),
                    RoundedCornerShape(4.dp),
                    shimmerHighlight(placeholderColor.copy(alpha = 0.5f))
                )
            ) {}
            // Padding on an empty Spacer gives a fixed 8dp gap, 4dp on each side, between the bar
            // and the lines.
            Spacer(Modifier.padding(4.dp))

            // Two body lines at 80% width and 10dp high, each followed by a 4dp gap, giving the
            // block three shimmer shapes in all.
            repeat(2) {
                Surface(
                    modifier = Modifier.fillMaxWidth(0.8f).height(10.dp).shimmerPlaceholder(
                        placeholderColor.copy(alpha = 0.3f),
                        RoundedCornerShape(4.dp),
                        shimmerHighlight(placeholderColor.copy(alpha = 0.5f))
                    )
                ) {}
                Spacer(Modifier.padding(2.dp))
            }
        }
    }

    /**
     * Renders one search result row whose colours and text styles depend on the brand. The whole
     * row, including the optional top divider, is one click target that calls onClick.
     */
    @Composable
    fun MenuItemCard(item: ResultItem, modifier: Modifier, showDivider: Boolean, onClick: () -> Unit) {
        val brand = LocalAppTheme.current.brand
        // Large-screen sizing is passed to the title and subtitle styles for every brand except
        // IsBrand, which calls the style helpers without it.
        val isLarge = LocalWindowSize.current.isLargeScreen()
        val label = item.label
        // The label type is read before the brand switch because resultIndexStyle takes it for the
        // IsBrand and MnBrand branches, so the index number's style can change with the label.
        val labelType = label?.type
        // Each branch builds a ResultItemStyle from the brand's palette and typography. The casts
        // assume LocalInkColors and LocalInkTypography were provided for the same brand as
        // LocalAppTheme; a mismatch throws ClassCastException.
        val style = when (brand) {
            is AluemediaBrand -> {
                val colors = LocalInkColors.current as InkColors.AluemediaColors
                val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
                val titleStyle = resultTitleStyle(typography, colors, isLarge)
                val subtitleStyle = resultSubtitleStyle(typography, colors, isLarge)
                val labelStyle = typography.resultLabel.copy(color = colors.textPrimary, textAlign = TextAlign.Center)
                // Only this branch widens the index column, to 18dp minimum; the HsBrand and
                // VisioBrand branches keep the style's default.
                ResultItemStyle(colors.surface, titleStyle, subtitleStyle, labelStyle, indexMinWidth = 18.dp)
            }

            is HsBrand -> {
                val colors = LocalInkColors.current as InkColors.HsColors
                val typography = LocalInkTypography.current as InkTypography.HsTypography
                val titleStyle = resultTitleStyle(typography, colors, isLarge)
                val subtitleStyle = resultSubtitleStyle(typography, colors, isLarge)
                val labelStyle = typography.resultLabel.copy(color = colors.textPrimary, textAlign = TextAlign.Center)
                ResultItemStyle(colors.surface, titleStyle, subtitleStyle, labelStyle)
            }

            is VisioBrand -> {
                val colors = LocalInkColors.current as InkColors.VisioColors
                val typography = LocalInkTypography.current as InkTypography.HsTypography
                val titleStyle = resultTitleStyle(typography, colors, isLarge)
                val subtitleStyle = resultSubtitleStyle(typography, colors, isLarge)
                val labelStyle = typography.resultLabel.copy(color = colors.textPrimary, textAlign = TextAlign.Center)
                ResultItemStyle(colors.surface, titleStyle, subtitleStyle, labelStyle)
            }

            is IsBrand -> {
                val colors = LocalInkColors.current as InkColors.IsColors
                val typography = LocalInkTypography.current as InkTypography.IsTypography
                val titleStyle = resultTitleStyle(typography, colors)
                val indexStyle = resultIndexStyle(typography, colors, labelType)
                val subtitleStyle = resultSubtitleStyle(typography, colors)
                // A transparent label style makes any label text invisible for this brand while it
                // still takes up layout space.
                val labelStyle = TextStyle.Default.copy(color = Color.Transparent)
                // A transparent background lets whatever is behind the row show through. This is
                // the only branch that sets showIndexDot, so only here does the index get a
                // trailing dot, in a column at least 24dp wide.
                ResultItemStyle(
                    Color.Transparent,
                    titleStyle,
                    subtitleStyle,
                    labelStyle,
                    showIndexDot = true,
                    indexMinWidth = 24.dp,
                    accentColor = colors.primaryAccent(),
                    indexStyle = indexStyle
                )
            }

            is MnBrand -> {
                val colors = LocalInkColors.current as InkColors.MnColors
                val typography = LocalInkTypography.current as InkTypography.MnTypography
                val titleStyle = resultTitleStyle(typography, colors, isLarge)
                val indexStyle = resultIndexStyle(typography, colors, labelType)
                val subtitleStyle = resultSubtitleStyle(typography, colors, isLarge)
                val labelStyle = typography.resultLabel.copy(color = colors.textPrimary, textAlign = TextAlign.Center)
                val accent = colors.primaryAccent()
                ResultItemStyle(
                    colors.surface,
                    titleStyle,
                    subtitleStyle,
                    labelStyle,
                    accentColor = accent,
                    indexStyle = indexStyle
                )
            }
            else -> throw NotImplementedError(brand.label)
        }

        // Background is drawn before the clickable modifier, so the click area and its indication
        // cover the full padded row.
        Column(
            modifier = modifier
                .background(style.backgroundColor)
                .inkClickable(onClick = { onClick() })
        ) {
            // The divider sits inside the clickable column, above the content, so it is part of
            // the tap target.
            if (showDivider) {
                SectionDivider()
            }
            Row(modifier = Modifier.padding(16.dp)) {
                val index = item.index
                // Rows without an index skip the number column entirely, and the title block then
                // starts at the row's left padding plus 8dp.
                if (index != null) {
                    val builder = StringBuilder(index)
                    if (style.showIndexDot) {
                        builder.append(".")
                    }
                    Text(
                        text = builder.toString(),
                        modifier = Modifier.widthIn(min = style.indexMinWidth),
                        style = style.indexStyle
                    )
                }
                // Title, subtitle and label come first, then the image, then the tags, each below
                // the other with a 4dp top gap.
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    ItemTitleBlock(
                        item.title,
                        style.titleStyle,
                        item.subtitle,
                        style.subtitleStyle,
                        label = label?.text,
                        labelStyle = style.labelStyle
                    )
                    ItemImage(item.image, Modifier.padding(top = 4.dp))
                    ItemBadges(item.tags, false, false, Modifier.padding(top = 4.dp))
                }
            }
        }
    }

    /**
     * Shows a 24dp circle with the person's two initials when both names are present. Otherwise it
     * shows a 48dp person icon, so callers get a fallback for missing profile data.
     */
    @Composable
    fun ProfileIconWithNames(modifier: Modifier = Modifier, firstName: String?, lastName: String?) {
        val theme = LocalAppTheme.current
        val brand = theme.brand
        val isDark = theme.isDark
        // The initials' font size is fixed at 10sp for every brand, overriding the size in the
        // brand's profileInitials style.
        val fontSize = 10.sp
        val style = when (brand) {
            is IsBrand -> {
                val colors = LocalInkColors.current as InkColors.IsColors
                val typography = LocalInkTypography.current as InkTypography.IsTypography
                // For IsBrand every colour and the text colour are transparent, so the initials
                // circle draws nothing visible; the palette and typography read just above are not
                // used.
                ProfileIconStyle(
                    TextStyle.Default.copy(color = Color.Transparent, fontSize = fontSize),
                    Color.Transparent,
                    Color.Transparent,
                    Color.Transparent,
                    Color.Transparent
                )
            }

            is MnBrand -> {
                val colors = LocalInkColors.current as InkColors.MnColors
                val typography = LocalInkTypography.current as InkTypography.MnTypography
                val textStyle = typography.profileInitials.copy(color = colors.profileText, fontSize = fontSize)
                ProfileIconStyle(
                    textStyle,
                    colors.profileBackground,
                    colors.profileText,
                    colors.profileBackground,
                    colors.profileText
                )
            }

            is HsBrand -> {
                val colors = LocalInkColors.current as InkColors.HsColors
                val typography = LocalInkTypography.current as InkTypography.HsTypography
                val textStyle = typography.profileInitials.copy(color = colors.secondaryAccent(), fontSize = fontSize)
                // This branch passes four arguments, so the fifth ProfileIconStyle property keeps
                // its default.
                ProfileIconStyle(textStyle, colors.primaryAccent(), colors.primaryAccent(), colors.secondaryAccent())
            }

            is VisioBrand -> {
                val colors = LocalInkColors.current as InkColors.VisioColors
                val typography = LocalInkTypography.current as InkTypography.HsTypography
                val textStyle = typography.profileInitials.copy(color = colors.profileText, fontSize = fontSize)
                ProfileIconStyle(textStyle, colors.profileBackground, colors.primaryAccent(), colors.secondaryAccent())
            }

            is AluemediaBrand -> {
                val colors = LocalInkColors.current as InkColors.AluemediaColors
                val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
                // Only this branch switches the initials colour with the dark theme flag; the
                // circle's background stays the same in both themes.
                val textColor = if (isDark) colors.textPrimaryDark else colors.textPrimary
                val textStyle = typography.profileInitials.copy(color = textColor, fontSize = fontSize)
                ProfileIconStyle(textStyle, colors.profileBackground, colors.profileBackground, colors.textPrimary)
            }
            else -> throw NotImplementedError(brand.label)
        }

        // Both names must be non-null and non-empty. For example, "ab" and "cd" produce "ac",
        // while an empty last name falls back to the icon even when a first name exists.
        if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()) {
            val firstInitial = firstName.take(1)
            val lastInitial = lastName.take(1)
            // The caller's modifier goes on this 48dp outer box in the initials case, but on the
            // Icon in the fallback case below. A size given by the caller therefore affects
            // different elements in the two paths.
            Box(
                modifier = modifier
                    .background(Color.Transparent)
                    .size(48.dp)
                    .testTag("testTag:design:components:profileIconWithNames"),
                contentAlignment = Alignment.Center
            ) {
                // The 2dp border stroke is drawn on the circle's own modifier, so it follows the
                // circle's outline.
                ProfileCircle(
                    24.dp,
                    style.backgroundColor,
                    Modifier.border(BorderStroke(2.dp, style.borderColor), CircleShape)
                ) {
                    Text(text = firstInitial + lastInitial, style = style.textStyle)
                }
            }
        } else {
            // The fallback icon has no content description, so screen readers get no label from
            // this branch.
            ProfileCircle(48.dp, Color.Transparent) {
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = null,
                    modifier = modifier,
                    tint = style.contentColor
                )
            }
        }
    }

    /**
     * Full-width, vertically scrolling loading skeleton. Every child is limited to the content
     * width fraction for the current window size class and centred horizontally, with 8dp between
     * children.
     */
    @Composable
    fun LoadingScreen() {
        // One modifier is shared by all children, so changing contentWidthFraction narrows the
        // bar, the circle row and every placeholder block together.
        val itemModifier = Modifier.fillMaxWidth(contentWidthFraction(LocalWindowSize.current))
        Column(
            modifier = Modifier
                .testTag("testTag:features:find:loadingScreen")
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Together with the column's 8dp spacing, this spacer adds extra space above the
            // indicator and again above the placeholder list.
            Spacer(Modifier.padding(top = 10.dp))
            LoadingIndicator(itemModifier)
            LoadingRows(itemModifier)
            Spacer(Modifier.padding(top = 10.dp))
            // Twelve blocks are emitted at once; the column scrolls, so they may extend beyond the
            // screen.
            repeat(12) {
                showLoadingPlaceholder(itemModifier)
            }
        }
    }

    /**
     * Draws one row of four 60dp circular placeholders spread evenly across the width, with 20dp
     * inset on each side.
     */
    @Composable
    fun LoadingRows(modifier: Modifier) {
        val placeholderColor = if (LocalAppTheme.current.isDark) Color.White else Color.LightGray
        Column(
            modifier = modifier.padding(8.dp),
            verticalArrangement = Arrangement.Bottom
        ) {
            Spacer(Modifier.padding(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // SpaceBetween puts the first and last circles against the 20dp inset and divides
                // the leftover width equally between the gaps.
                repeat(4) {
                    // The circle gets a 0.3 alpha fill from background and then a 0.5 alpha
                    // shimmer base, so it draws two layers of the same tint.
                    Surface(
                        modifier = Modifier
                            .size(60.dp)
                            .background(placeholderColor.copy(alpha = 0.3f), CircleShape)
                            .shimmerPlaceholder(
                                placeholderColor.copy(alpha = 0.5f),
                                CircleShape,
                                shimmerHighlight(placeholderColor.copy(alpha = 0.5f))
                            )
                    ) {}
                }
            }
        }
    }

    /**
     * Draws a single wide, rounded placeholder bar, 90% of the given width and 50dp high, centred
     * inside 8dp horizontal padding.
     */
    @Composable
    fun LoadingIndicator(modifier: Modifier) {
        val placeholderColor = if (LocalAppTheme.current.isDark) Color.White else Color.LightGray
        Box(
            modifier = modifier.padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(0.9f).height(50.dp).shimmerPlaceholder(
                    placeholderColor.copy(alpha = 0.3f),
                    RoundedCornerShape(20.dp),
                    shimmerHighlight(placeholderColor.copy(alpha = 0.5f))
                )
            ) {}
        }
    }

    /**
     * Renders a selectable menu entry with a title, an optional subtitle, an optional read-more
     * link and an optional bottom divider. Tap and long press go to separate callbacks.
     */
    @Composable
    fun MenuGroupItem(
        title: String,
        modifier: Modifier = Modifier,
        subtitle: String?,
        secondaryText: String? = null,
        details: String?,
        isSelected: Boolean,
        showDivider: Boolean,
        onReadMoreClick: () -> Unit,
        onClick: () -> Unit,
        onLongClickLabel: String?,
        onLongClick: () -> Unit
    ) {
        val theme = LocalAppTheme.current
        val brand = theme.brand
        // The divider colour is resolved before the brand switch. For a brand whose palette
        // resolveAccentColor does not handle, the NotImplementedError comes from that call rather
        // than from the switch below.
        val dividerColor = resolveAccentColor(brand, theme.isDark)
        val style = when (brand) {
            is AluemediaBrand -> {
                val colors = LocalInkColors.current as InkColors.AluemediaColors
                val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
                // The ten positional arguments must match MenuItemStyle's parameter order; the
                // fields used below include the title style, title colour, selected title colour,
                // subtitle style, background, divider colour, read-more style and underline flag.
                MenuItemStyle(
                    typography.menuItemTitle,
                    colors.menuTitle,
                    typography.menuItemBody.copy(color = colors.textSecondary),
                    typography.menuItemBody.copy(color = colors.textSecondary),
                    colors.selectedText,
                    colors.surface,
                    colors.textSecondary,
                    dividerColor,
                    typography.menuItemBody.copy(color = colors.readMoreText),
                    true
                )
            }

            is IsBrand -> {
                val colors = LocalInkColors.current as InkColors.IsColors
                val typography = LocalInkTypography.current as InkTypography.IsTypography
                // This brand builds an all-transparent style with default text styles, and false
                // for the last argument. Its palette and typography are read but not used.
                MenuItemStyle(
                    TextStyle.Default,
                    Color.Transparent,
                    TextStyle.Default.copy(color = Color.Transparent),
                    TextStyle.Default.copy(color = Color.Transparent),
                    Color.Transparent,
                    Color.Transparent,
                    Color.Transparent,
                    dividerColor,
                    TextStyle.Default.copy(color = Color.Transparent),
                    false
                )
            }

            is HsBrand -> {
                val colors = LocalInkColors.current as InkColors.HsColors
                val typography = LocalInkTypography.current as InkTypography.HsTypography
                MenuItemStyle(
                    typography.menuItemTitle,
                    colors.menuTitle,
                    typography.menuItemBody.copy(color = colors.textTertiary),
                    typography.menuItemBody.copy(color = colors.textSecondary),
                    colors.selectedText,
                    colors.surface,
                    colors.textTertiary,
                    dividerColor,
                    typography.menuItemBody.copy(color = colors.textTertiary),
                    true
                )
            }

            else -> throw NotImplementedError(brand.label)
        }

        // The clickable is built on an empty modifier and chained after the caller's modifier,
        // so the caller's modifiers are applied once to the Column.
        val clickModifier = Modifier.inkClickable(
            onLongClickLabel = onLongClickLabel,
            onLongClick = onLongClick,
            onClick = onClick
        )
        // The background is drawn before the click modifier, so the ripple appears above the
        // background. Merging descendants makes the title, subtitle and link one accessibility
        // node with the click actions.
        Column(
            modifier = modifier
                .background(style.backgroundColor)
                .then(clickModifier)
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets long titles take the remaining row width and wrap instead of
                // pushing the row wider. The colour switches to selectedTitleColor while
                // isSelected is true.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = if (isSelected) style.selectedTitleColor else style.titleColor,
                    style = style.titleStyle
                )
            }
            // The subtitle's bottom padding is 8dp when a read-more link follows, because the link
            // adds its own 12dp bottom padding; without details it is 16dp to close the item.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = if (details == null) 16.dp else 8.dp
                    ),
                    style = style.subtitleStyle
                )
            }
            // details is only tested for null: its text is not shown, it only decides whether the
            // read-more link appears.
            if (details != null) {
                // The link text comes from a string resource referenced by its numeric id.
                val readMoreText = stringResource(2131886925)
                ReadMoreLink(
                    readMoreText,
                    style.readMoreStyle,
                    style.readMoreUnderline,
                    Modifier
                        .testTag("testTag:design:component:menu:menuGroupBasicItemReadMoreTag")
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    Color.Transparent,
                    onReadMoreClick
                )
            }
            // The divider is drawn last, inside the column, so it sits at the bottom of the item's
            // background and click area.
            if (showDivider) {
                ItemDivider(color = style.dividerColor)
            }
        }
    }

    /**
     * Picks the menu divider colour from the current palette's light or dark divider. IsColors
     * gives transparent, which hides the divider.
     */
    @Composable
    fun resolveAccentColor(
        brand: Brand,
        isDark: Boolean
    ): Color {
        // The switch is on the palette type from LocalInkColors; the brand argument is used only
        // for the message of the error thrown for any other palette.
        val accentColor: Color = when (val palette = LocalInkColors.current) {
            is InkColors.AluemediaColors -> if (isDark) palette.dividerDark else palette.dividerLight
            is InkColors.IsColors -> Color.Transparent
            is InkColors.HsColors -> if (isDark) palette.dividerDark else palette.dividerLight
            else -> throw NotImplementedError(brand.label)
        }
        return accentColor
    }

    /**
     * Tells a key mapped to null apart from a missing key. With map {a=null}, the entry (a, null)
     * gives true, because the lookup is null, the value is null and the key exists; (b, null)
     * gives false, because b is absent. A non-null lookup is compared with equals.
     */
    fun mapContainsEntry(map: Map<*, *>, element: Map.Entry<*, *>): Boolean =
        if (map[element.key] != null) map[element.key] == element.value
        else element.value == null && map.containsKey(element.key)

    /**
     * Plain value comparison of two Ints.
     */
    fun intEquals(first: Int, second: Int): Boolean = first == second

    /**
     * True only when all eight radius components, x and y for each corner, equal the top-left x.
     * Corners of 8 by 8 everywhere pass; one corner of 8 by 4 fails because its y differs.
     */
    fun isUniformCornerRadius(rect: RoundRect): Boolean =
        rect.topLeftCornerRadius.x == rect.topLeftCornerRadius.y &&
                rect.topLeftCornerRadius.x == rect.topRightCornerRadius.x &&
                rect.topLeftCornerRadius.x == rect.topRightCornerRadius.y &&
                rect.topLeftCornerRadius.x == rect.bottomRightCornerRadius.x &&
                rect.topLeftCornerRadius.x == rect.bottomRightCornerRadius.y &&
                rect.topLeftCornerRadius.x == rect.bottomLeftCornerRadius.x &&
                rect.topLeftCornerRadius.x == rect.bottomLeftCornerRadius.y

}
