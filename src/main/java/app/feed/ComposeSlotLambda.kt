/*
 * Renders one of four composable slot bodies from a single function object, picked by the integer
 * variant fixed at construction. Variant 0 is a section header with a cached click handler, 1 a
 * configuration screen inside padding, 2 a spaced row of tags, and any other value a full-size box
 * hosting a themed tooltip popup. The constructors store up to three values and a callback in
 * untyped fields, and invoke casts them back to the types its chosen branch needs. Each branch
 * either skips, or opens groups and layout nodes that it must close again in reverse order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.brand.AluemediaNewspaper
import app.brand.NewspaperBase
import app.brand.PublicationBase
import app.collections.ItemList
import app.colors.ColorRoles
import app.config.BuildChannel
import app.content.TextContentLambda
import app.header.SectionHeader
import app.modifier.withComponentKey
import app.popup.TooltipPopup
import app.sdk.SdkConfigSource
import app.style.TagStyle
import app.tags.TagRow
import app.theme2.HsColors
import app.theme2.HsTypography
import app.theme2.IsTypography
import app.theme2.LocalAppTheme
import app.theme2.ThemeAccessors
import app.theme2.TypographyScale
import app.tooltip.TooltipStyle
import app.ui3.ComponentKeys
import configuration.screen.ConfigurationScreen
import configuration.ui.ConfigurationLambda
import configuration.ui.ConfigurationScreenStyle
import configuration.ui.ConfigurationUiState
import feed.model.Document
import feed.model.WidgetSection

/**
 * Each branch of invoke casts the shared fields to its own types, so the variant must match the
 * constructor that filled them; otherwise the casts throw during composition.
 */
class ComposeSlotLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * 0, 1 and 2 have their own branches; every other value, including the 3 set by the tooltip
     * constructor, falls through to the tooltip branch.
     */
    @JvmField val variant: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val callback: Function<*>

    /**
     * Builds the tag-row variant: first is the row's modifier, second the tags, third supplies the
     * color, and callback receives tag clicks.
     */
    constructor(modifier: Modifier, feedItems: ItemList, tagStyle: TagStyle, onTagClick: Function1<*, *>) {
        variant = 2
        first = modifier
        second = feedItems
        third = tagStyle
        callback = onTagClick
    }

    /**
     * General constructor used for variants 0 and 1. Variant 0 expects String, SdkConfigSource, a
     * Function1 and a Document; variant 1 expects ConfigurationUiState, ConfigurationScreenStyle,
     * a ConfigurationLambda and a WidgetSection.
     */
    constructor(first: Any?, second: Any?, callback: Function1<*, *>, third: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.callback = callback
        this.third = third
    }

    /**
     * Tooltip variant: the title is stored in first and the anchor rectangle in second, which is
     * the layout the else branch of invoke reads.
     */
    constructor(anchorBounds: Rect, onDismiss: Function0<*>, title: String, text: String) {
        variant = 3
        second = anchorBounds
        callback = onDismiss
        first = title
        third = text
    }

    /**
     * Only variant 1 and the tooltip branch use the scope argument. Every branch returns Unit.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skips when bit 0x10 is set, bit 0x1 is clear and the composer allows skipping.
                // For example, changed = 16 gives 16 & 0x11 = 16, so it may skip; changed = 17
                // gives 17, so it recomposes.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(1935142340)
                    val onUiEvent = callback as Function1<*, *>
                    // The two changed() checks are joined with a non-short-circuit or, so both run
                    // on every pass. Each call records its argument in the slot table, so skipping
                    // one would shift later slots.
                    val invalid = composer.changed(onUiEvent)
                    val feedType = third as Document
                    val changedAny = invalid or composer.changed(feedType)
                    var onClick = composer.rememberedValue()
                    // The handler is rebuilt only when onUiEvent or feedType changed, or when
                    // nothing has been stored yet. Otherwise the same remembered instance is
                    // passed, so SectionHeader sees a stable argument.
                    if (changedAny || onClick === Composer.Empty) {
                        onClick = FeedEventLambda(3, onUiEvent, feedType)
                        composer.updateRememberedValue(onClick)
                    }
                    val clickHandler = onClick as Function1<*, *>
                    composer.endReplaceableGroup()
                    // The third argument is passed as null, and flags of 0 leave SectionHeader to
                    // compare its own parameters.
                    SectionHeader(first as String, second as SdkConfigSource, null, clickHandler, composer, 0)
                }
                return Unit
            }

            1 -> {
                val paddingValues = scope as PaddingValues
                val composer = composerArg as Composer
                var changed = (changedArg as Number).toInt()
                // When the caller left the padding bits (0x6) unset, they are filled in: 4 if the
                // padding differs from last time, 2 if it is equal. For example, changed = 16 with
                // the same padding becomes 18, and 18 & 0x13 = 18 permits skipping.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(paddingValues)) 4 else 2
                }
                if ((changed and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only bits 1–3 of the padding's state are forwarded, because paddingValues is
                    // the first parameter of ConfigurationScreen.
                    val dirty = changed and 0xe
                    val onConfigurationEvent = callback as ConfigurationLambda
                    ConfigurationScreen(
                        paddingValues, first as ConfigurationUiState, second as ConfigurationScreenStyle,
                        onConfigurationEvent, third as WidgetSection, composer, dirty
                    )
                }
                return Unit
            }

            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row with 2.dp spacing that holds the tag row
                    val arrangement = Arrangement.spacedBy(2.dp)
                    composer.startReplaceableGroup(693286680)
                    // The measure policy lays children out horizontally with 2.dp gaps, aligned to
                    // the top.
                    val measurePolicy = rowMeasurePolicy(arrangement, Alignment.Top, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val skippableContent = modifierMaterializerOf(first as Modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    // A new layout node is created only while inserting; on recomposition the
                    // existing node is reused and only updated below.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and composition locals are set on every pass, so the node
                    // picks up new values.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only for a new node or when it differs from the
                    // remembered value, which avoids reapplying it on each recomposition.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    // Applies the row's modifier to the node before the children are emitted.
                    skippableContent.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // Only the color of the TagStyle reaches TagRow.
                    val color = (third as TagStyle).color
                    val onTagClick = callback as Function1<*, *>
                    TagRow(second as ItemList, color, onTagClick, composer, 0)
                    composer.endReplaceableGroup()
                    // Closes the node started above, then the two outer groups in reverse order of
                    // opening; Compose needs every start paired with its end.
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }

            else -> {
                val boxScope = scope as BoxWithConstraintsScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Does the same padding-style flag fill-in as variant 1, but for the box scope and
                // inline, without keeping the merged value.
                if (((if ((changed and 6) == 0) changed or (if (composer.changed(boxScope)) 4 else 2) else changed) and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The bounds span from (0, 0) to the box's maximum size in pixels. For
                    // example, a 360.dp by 640.dp box at density 2 gives Rect(0, 0, 720, 1280).
                    val density = composer.consume(LocalDensity)
                    val origin = Offset.Zero
                    val maxWidthPx = with(density) { boxScope.maxWidth.toPx() }
                    val maxHeight = boxScope.maxHeight
                    val bottomRight = Offset(maxWidthPx, with(density) { maxHeight.toPx() })
                    val left = origin.x
                    val top = origin.y
                    val right = bottomRight.x
                    val bottom = bottomRight.y
                    val bounds = Rect(left, top, right, bottom)
                    val themeLocal = LocalAppTheme
                    // The theme is read twice, once for the build channel and once for the dark
                    // flag.
                    val buildChannel: BuildChannel = composer.consume(themeLocal).type
                    val isDark = composer.consume(themeLocal).isDark
                    val textColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer))

                    // Exactly one branch assigns the style. The checks run in order, so a channel
                    // that matches an earlier type never reaches a later branch.
                    val tooltipStyle: TooltipStyle
                    if (buildChannel is AluemediaNewspaper) {
                        composer.startReplaceableGroup(-389200250)
                        val typographyScale = ThemeAccessors.typography(composer) as TypographyScale
                        val bubbleColor = ColorRoles.backgroundPrimary(ThemeAccessors.colors(composer))
                        // In all three branches the border is the primary text color at 40% alpha,
                        // and the title and body text use that same color.
                        val borderColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer)).copy(alpha = 0.4f)
                        val titleStyle = typographyScale.tooltipTitle.copy(color = textColor)
                        val descriptionStyle = typographyScale.tooltipBody.copy(color = textColor)
                        val contentColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer))
                        tooltipStyle = TooltipStyle(bubbleColor, borderColor, contentColor, titleStyle, descriptionStyle)
                        composer.endReplaceableGroup()
                    } else if (buildChannel is NewspaperBase) {
                        composer.startReplaceableGroup(-388645009)
                        val hsColors = ThemeAccessors.colors(composer) as HsColors
                        val hsTypography = ThemeAccessors.typography(composer) as HsTypography
                        // Only this branch chooses the bubble color by dark mode; the other
                        // branches use the primary background color.
                        val bubbleColor = if (isDark) hsColors.tooltipBackgroundDark else hsColors.tooltipBackgroundLight
                        val borderColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer)).copy(alpha = 0.4f)
                        val titleStyle = hsTypography.tooltipTitle.copy(color = textColor)
                        val descriptionStyle = hsTypography.tooltipBody.copy(color = textColor)
                        val contentColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer))
                        tooltipStyle = TooltipStyle(bubbleColor, borderColor, contentColor, titleStyle, descriptionStyle)
                        composer.endReplaceableGroup()
                    } else {
                        // A channel of none of the three types opens and closes an empty group,
                        // then throws, so nothing is rendered.
                        if (buildChannel !is PublicationBase) {
                            composer.startReplaceableGroup(-1259481175)
                            composer.endReplaceableGroup()
                            throw NoWhenBranchMatchedException()
                        }
                        composer.startReplaceableGroup(-388044291)
                        val isTypography = ThemeAccessors.typography(composer) as IsTypography
                        val bubbleColor = ColorRoles.backgroundPrimary(ThemeAccessors.colors(composer))
                        val borderColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer)).copy(alpha = 0.4f)
                        val titleStyle = isTypography.tooltipTitle.copy(color = textColor)
                        val descriptionStyle = isTypography.tooltipBody.copy(color = textColor)
                        val contentColor = ColorRoles.textPrimary(ThemeAccessors.colors(composer))
                        tooltipStyle = TooltipStyle(bubbleColor, borderColor, contentColor, titleStyle, descriptionStyle)
                        composer.endReplaceableGroup()
                    }

                    // Box filling the available space that hosts the tooltip
                    val boxModifier = withComponentKey(Modifier.fillMaxSize(), ComponentKeys.tooltipBubble)
                    composer.startReplaceableGroup(733328855)
                    // Children are placed at the top start, and minimum constraints are not passed
                    // down to them (false).
                    val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val skippableContent = modifierMaterializerOf(boxModifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    skippableContent.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val title = first as String
                    val text = third as String
                    // Wraps the title, text and chosen style in a tracked composable lambda that
                    // serves as the popup's content.
                    val content = composableLambda(composer, 1096666390, true, TextContentLambda(title, text, tooltipStyle, 6))
                    val onDismiss = callback as Function0<*>
                    // Passes the full box bounds, the anchor rectangle and the style's bubble and
                    // border colors; the four following values are all 0.
                    TooltipPopup(
                        bounds, second as Rect, tooltipStyle.bubbleColor, tooltipStyle.borderColor,
                        0.0f, 0.0f, 0.0f, 0.0f, onDismiss, content, composer, 6, 6
                    )
                    // Closes the inner group, the node and the two outer groups, mirroring the
                    // order in which they were opened.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }
        }
    }
}
