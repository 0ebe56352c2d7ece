/*
 * Holds static helpers that do two kinds of work: composable UI functions and small media, network
 * and future utilities. The UI side has a crossfade that delegates to animatedCrossfadeContent, an
 * edition thumbnail whose thumbnailItem picks a brand style and then calls thumbnailContent, a
 * branded switch menu row, and a navigation sheet body. Each composable brackets its work in a
 * restart group on the SlotComposer and records per-parameter change bits in a dirty mask that
 * decides whether it can skip. Each one ends by attaching a restart block that holds its
 * arguments. The media side peeks and skips WAV chunk headers with a shared ParsableBytes scratch,
 * and outputCues calls outputCuesForEvent once per subtitle event.
 */
package app.ui.util2

import android.content.Context
import androidx.compose.foundation.layout.HorizontalAlignElement
import animation.CrossfadeDefaults
import animation.TransitionStatePredicate
import animationcore.FiniteAnimationSpec
import animationcore.StateTransition
import animationcore.Transitions
import base.TextFormat
import branching.BranchErrors
import brandcolors.BrandColorFunctions
import brands.DailyBrand
import brands.DailyGroupBrand
import brands.EveningBrand
import brands.EveningGroupBrand
import brands.RegionalBrand
import brandstyles.BrandStyles
import bytes.ByteChunk
import clicks.ClickModifiers
import collections.CollectionFunctions
import components.MenuComponents
import composable.ComposableLambda
import composable.ComposableLambdas
import composable.ComposableRestartLambda
import composehelpers.ComposeHelpers
import crossfade.CrossfadeItemContent
import designkit.DesignKit
import editions.EditionThumbnailRestart
import errors.UnsupportedBrandException
import androidx.media3.extractor.ExtractorInput
import foundation.Arrangements
import foundation.BoxMeasurePolicies
import foundation.ColumnLayoutScope
import foundation.ColumnMeasurePolicies
import foundation.RowMeasurePolicies
import foundation.RowScopes
import functions.Lambda0
import functions.Lambda1
import functions.Lambda2
import graphics.ColorValue
import graphics.GraphicsFunctions
import image.RemoteImages
import images.ImageSet
import lambdas.ScopedContentLambda
import layout.Layouts
import material.ColorTokens
import material.MaterialColors
import material.MaterialIcons
import material.MaterialRestartLambda
import material.MaterialTexts
import material.ProgressIndicators
import material.SwitchColorSet
import material.Switches
import media.MediaLog
import media.ParsableBytes
import media.ValueConsumer
import menu.MenuActionLambda
import menu.MenuSemanticsLambda
import menu.MenuTextLevel
import menu.SwitchMenuItem
import menu.SwitchMenuItemStyle
import menus.MenuRestartLambda
import modifiers.ModifierFunctions
import navigation.BackStackEntry
import node.StateListIterator
import node.UiNodeSetters
import parsing.ContainerParseException
import platform.CompositionLocals
import platform.TestTags
import resources.ResourceFunctions
import runtime.Composers
import runtime.NodeApplier
import runtime.RuntimeFunctions
import androidx.compose.runtime.SkippableUpdater
import runtime.SlotComposer
import androidx.compose.runtime.saveable.SaveableStateHolder
import semantics.Semantics
import semantics.SemanticsRole
import sheet.SheetState
import sheetnav.SheetCallback
import sheetnav.SheetStateEffect
import snapshot.SnapshotList
import spacing.Spacers
import strings.StringFunctions
import subtitles.CuesWithTiming
import subtitles.OutputOptions
import subtitles.SubtitleTrack
import text.TextAppearance
import textlayout.TextAlignment
import theme.ColorLocals
import theme.DailyColors
import theme.DailyTypography
import theme.EveningColors
import theme.EveningTypography
import theme.RegionalColors
import theme.RegionalTypography
import theme.ThemeLocals
import theme.ThemeState
import theme.ThumbnailSizes
import theme.TypographyLocals
import app.edition.EditionThumbnailData
import thumbnail.ThumbnailComposables
import thumbnail.ThumbnailContentRestart
import thumbnail.ThumbnailStyle
import toggle.ToggleModifierElement
import androidx.compose.material3.tokens.SwitchTokens
import transport.HttpStatus
import transport.MemoryFunctions
import ui.Alignments
import ui.EmptyModifier
import ui.UiModifier
import unit.PixelDensity
import util.Messages
import wav.ChunkHeader
import window.WindowSize
import java.io.EOFException
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Future

/**
 * Abstract holder whose companion object carries every helper; the class's own members are two
 * open getters that return null unless a subclass overrides them.
 */
abstract class TaskUtils {

    companion object {

        /**
         * Builds a Boolean-keyed transition labelled "Crossfade" and hands it to
         * animatedCrossfadeContent, which keeps one content slot per state value and renders them
         * in a box. The changed mask uses three bits per parameter: bits 1–3 for targetState, 4–6
         * for modifier, 7–9 for animationSpec, 10–12 for label and 13–15 for content. Bit 0 sits
         * apart from those slots.
         */
        @JvmStatic
        public fun crossfade(
            targetState: Boolean?,
            modifier: UiModifier,
            animationSpec: FiniteAnimationSpec?,
            label: String,
            content: ComposableLambda?,
            composer: SlotComposer,
            changed: Int
        ) {
            // Must be paired with endRestartGroup below; the group key has to stay stable between
            // compositions for the slot table to line up.
            composer.startRestartGroup(-310686752)
            // The targetState slot is filled only when the caller left bits 1–3 at zero:
            // changed(targetState) true ORs in 4, false ORs in 2. The constant 0xc30 then sets
            // bits 4–5 and 10–11, the modifier and label slots, without asking the composer.
            var dirty = (if ((changed and 0xe) == 0) (if (composer.changed(targetState)) 4 else 2) or changed else changed) or 0xc30
            if ((changed and 0xe000) == 0) {
                // The content slot gets 16384 (bit 14) if the lambda instance differs from last
                // time and 8192 (bit 13) otherwise, using instance comparison rather than
                // equality.
                dirty = dirty or if (composer.changedInstance(content)) 16384 else 8192
            }
            // This EmptyModifier is what reaches the box layout and what the restart block stores.
            val defaultModifier = EmptyModifier.INSTANCE
            // The flags passed to updateTransition keep the targetState slot (dirty and 0xe) and
            // shift the label slot from bits 10–12 down to bits 4–6 (dirty shr 6 and 0x70), its
            // second slot. For example, bits 0xc00 from 0xc30 become 0x30. The outer call then
            // forwards the modifier slot, a fixed 0x200 in the animationSpec slot, and the content
            // slot unchanged.
            animatedCrossfadeContent(
                Transitions.updateTransition(targetState, "Crossfade", composer, dirty and 0xe or (dirty shr 6 and 0x70), 0),
                defaultModifier,
                animationSpec,
                null,
                content,
                composer,
                dirty and 0x70 or 0x200 or (dirty and 0xe000)
            )
            // endRestartGroup returns null when nothing in this group read observable state, so
            // there is then nothing to re-run.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block captures the original changed value, not dirty, so a re-run
                // recomputes the change bits from scratch.
                scope.block = ComposableRestartLambda(targetState, defaultModifier, animationSpec, "Crossfade", content, changed)
            }
        }

        /**
         * Keeps a remembered list of state keys and a map from key to composable content, and
         * renders every key inside one box so outgoing and incoming states overlap. Each key is
         * wrapped in CrossfadeItemContent together with the transition and animationSpec. Keys are
         * added when the target changes and pruned once the transition settles.
         */
        @JvmStatic
        public fun animatedCrossfadeContent(
            transition: StateTransition,
            modifier: UiModifier,
            animationSpec: FiniteAnimationSpec?,
            contentKey: Lambda1?,
            content: ComposableLambda?,
            composer: SlotComposer,
            changed: Int
        ) {
            composer.startRestartGroup(679005231)
            if ((changed and 0xe) == 0) {
                composer.changed(transition)
            }
            if ((changed and 0x70) == 0) {
                composer.changed(modifier)
            }
            if ((changed and 0xe000) == 0) {
                composer.changedInstance(content)
            }
            // identityKey is used only as the contentKey value stored in the restart block at the
            // end.
            val defaultKey = CrossfadeDefaults.identityKey
            // The key list is created only on the first composition and is seeded with the
            // transition's current state. Later compositions get the same list back from the slot
            // table.
            composer.startReplaceableGroup(-492369756)
            var keysValue = composer.rememberedValue()
            val emptySlot = Composers.EMPTY
            if (keysValue === emptySlot) {
                val newKeys = SnapshotList<Any?>()
                keysValue = newKeys
                newKeys.add(transition.currentState())
                composer.updateRememberedValue(keysValue)
            }
            composer.end(false)
            val keys = keysValue as SnapshotList<Any?>
            // The content map is also remembered, and it starts empty. It is cleared and refilled
            // from keys whenever the target state is missing from it.
            composer.startReplaceableGroup(-492369756)
            var mapValue = composer.rememberedValue()
            if (mapValue === emptySlot) {
                mapValue = LinkedHashMap<Any?, Any?>()
                composer.updateRememberedValue(mapValue)
            }
            composer.end(false)
            val contentMap = mapValue as MutableMap<Any?, Any?>
            // Both values are read fresh on each composition; the pruning step below runs only
            // when they are equal, meaning no animation is in flight.
            val currentState = transition.currentState()
            val targetStateHolder = transition.targetStateHolder
            // Once the transition has settled, drop every key except the target one
            if (currentState == targetStateHolder.value
                && (keys.size != 1 || keys[0] != targetStateHolder.value)
            ) {
                // The removal predicate is rebuilt whenever the transition instance changes or on
                // first use, so it never tests keys against a stale transition.
                composer.startReplaceableGroup(-928916520)
                val transitionChanged = composer.changed(transition)
                var predicateValue = composer.rememberedValue()
                if (transitionChanged || predicateValue === emptySlot) {
                    predicateValue = TransitionStatePredicate(transition, 0)
                    composer.updateRememberedValue(predicateValue)
                }
                val removePredicate = predicateValue as Lambda1
                composer.end(false)
                // Pruning the keys makes every cached lambda suspect, so the map is emptied. The
                // containsKey check just below then sees the target missing and rebuilds the map.
                CollectionFunctions.removeAll(keys, removePredicate)
                contentMap.clear()
            }
            // Example: keys [false] with the target switched to true. The map lacks true, the scan
            // finds no match so index is -1, and true is appended, giving [false, true]. Both keys
            // get content, so both fade. If the target is already in keys, that position is
            // overwritten with the target value instead of adding a duplicate.
            if (!contentMap.containsKey(targetStateHolder.value)) {
                val iterator = keys.listIterator()
                var index = 0
                // Linear scan for the target; it ends with index -1 when the iterator runs out, or
                // with the matching position.
                while (true) {
                    val stateIterator = iterator as StateListIterator<*>
                    if (!stateIterator.hasNext()) {
                        index = -1
                        break
                    }
                    if (stateIterator.next() == targetStateHolder.value) {
                        break
                    }
                    index++
                }
                if (index == -1) {
                    keys.add(targetStateHolder.value)
                } else {
                    keys[index] = targetStateHolder.value
                }
                // The map is rebuilt in full rather than patched, so each entry captures the
                // current animationSpec and content lambda.
                contentMap.clear()
                val size = keys.size
                for (i in 0 until size) {
                    val key = keys[i]
                    // Each key gets its own composable lambda bound to that key; the same group
                    // key is reused, because the movable group below separates the keys.
                    contentMap[key] = ComposableLambdas.create(
                        composer,
                        -1426421288,
                        CrossfadeItemContent(transition, animationSpec, key, content)
                    )
                }
            }
            // Emits one layout node with a box measure policy (top-start, no content propagation);
            // the later UI blocks in this file repeat the same emit sequence.
            composer.startReplaceableGroup(733328855)
            val measurePolicy = BoxMeasurePolicies.rememberBoxMeasurePolicy(Alignments.TopStart, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val factory = UiNodeSetters.Constructor
            val materialized = Layouts.materializerOf(modifier)
            // The node can only be emitted into a tree whose applier is a NodeApplier; any other
            // applier is reported through invalidApplier before a node is created.
            if (composer.applier !is NodeApplier<*>) {
                RuntimeFunctions.invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a fresh node is built from the factory; on later passes the
            // existing node at this slot is reused and only its values are updated.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            RuntimeFunctions.setNodeValue(UiNodeSetters.SetMeasurePolicy, composer, measurePolicy)
            RuntimeFunctions.setNodeValue(UiNodeSetters.SetCompositionLocals, composer, localMap)
            val setKeyHash = UiNodeSetters.SetCompositeKeyHash
            // The composite key hash is written only on insert or when the remembered hash
            // differs, which avoids a node update on every recomposition.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                ComposeHelpers.applyCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
            }
            // Applies the materialized modifier chain to the node before children are emitted;
            // children must follow this call.
            ComposeHelpers.invokeMaterializer(0, materialized, SkippableUpdater(composer), composer, 2058660585)
            composer.startReplaceableGroup(-1621447954)
            val count = keys.size
            for (i in 0 until count) {
                val key = keys[i]
                // A movable group keyed by the state value lets each key's content keep its
                // remembered state even when its position in keys changes after pruning.
                composer.startMovableGroup(-450541366, key)
                // A key with no map entry is skipped rather than failing; after the rebuild above
                // every key has an entry.
                val itemContent = contentMap[key] as Lambda2?
                if (itemContent != null) {
                    itemContent.invoke(composer, 0)
                }
                composer.end(false)
            }
            // Closes the box's content, node and surrounding groups in the order they were opened.
            ComposeHelpers.endGroups(composer, false, false, true, false)
            composer.end(false)
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The trailing 2 in the restart lambda's arguments differs from the one built in
                // crossfade, where the argument list has no such extra value.
                scope.block = ComposableRestartLambda(transition, modifier, animationSpec, defaultKey, content, changed, 2)
            }
        }

        /**
         * Lays out one edition thumbnail as a column: a tinted logo, then a box holding a remote
         * image if a variant fits, then a padded text column with the product name and a row with
         * the date. size is a layout size converted to pixels only for choosing the image variant.
         * All colours and text styles come from the given ThumbnailStyle.
         */
        @JvmStatic
        fun thumbnailContent(
            style: ThumbnailStyle,
            imageData: ImageSet,
            productName: String,
            date: String,
            size: Float,
            modifier: UiModifier,
            composer: SlotComposer,
            changed: Int
        ) {
            composer.startRestartGroup(-1517058533)
            var dirty: Int
            // Six parameter slots, three bits each (style 1–3, imageData 4–6, productName 7–9,
            // date 10–12, size 13–15, modifier 16–18). A slot is filled only when the caller left
            // it zero: the upper value means changed and the lower value means unchanged.
            if ((changed and 6) == 0) {
                dirty = (if (composer.changed(style)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or if (composer.changed(imageData)) 32 else 16
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or if (composer.changed(productName)) 256 else 128
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or if (composer.changed(date)) 2048 else 1024
            }
            if ((changed and 0x6000) == 0) {
                // The size is compared as a primitive float, so no boxing is needed for the
                // comparison.
                dirty = dirty or if (composer.changedFloat(size)) 16384 else 8192
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or if (composer.changed(modifier)) 131072 else 65536
            }
            // The mask 0x12493 picks bit 0 and the lower "unchanged" bit of all six slots. The
            // body is skipped only if all six are marked unchanged, bit 0 is clear and the
            // composer allows skipping. Any changed or unknown slot forces the layout to run.
            if ((0x12493 and dirty) == 74898 && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplaceableGroup(1818987665)
                composer.end(false)
                // The pixel size depends on the current density. For example, size 100 at a
                // density of 2.5 gives 250 px, and variantForWidth(250) is asked for a matching
                // image.
                val sizePx = (composer.consume(CompositionLocals.LocalDensity) as PixelDensity).toPx(size)
                val sizeDouble = size.toDouble()
                // The logo is sized relative to the thumbnail: size 100 gives an 80 by 20 icon.
                // The double arithmetic is truncated back to float.
                val iconWidth = (sizeDouble * 0.8).toFloat()
                val iconHeight = (sizeDouble * 0.2).toFloat()
                // The outer column centres its children vertically and aligns them to the start;
                // the icon overrides this per item with horizontal centring.
                val centerArrangement = Arrangements.Center
                composer.startReplaceableGroup(-483455358)
                val start = Alignments.Start
                val columnPolicy = ColumnMeasurePolicies.columnMeasurePolicy(centerArrangement, start, composer)
                composer.startReplaceableGroup(-1323940314)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val factory = UiNodeSetters.Constructor
                val columnContent = Layouts.materializerOf(modifier)
                val validApplier = composer.applier is NodeApplier<*>
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = UiNodeSetters.SetMeasurePolicy
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, columnPolicy)
                val setLocals = UiNodeSetters.SetCompositionLocals
                RuntimeFunctions.setNodeValue(setLocals, composer, columnLocals)
                val setKeyHash = UiNodeSetters.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
                val logo = ResourceFunctions.painterResource(2131231149, composer)
                val emptyModifier = EmptyModifier.INSTANCE
                val iconModifier = androidx.compose.foundation.layout.d_2.k(emptyModifier, iconWidth, iconHeight)
                val centerHorizontally = Alignments.CenterHorizontally
                // The icon has no content description and is tinted with style.iconTint; 48 is the
                // flags word passed to MaterialIcons.icon.
                MaterialIcons.icon(
                    logo,
                    null,
                    iconModifier.then(HorizontalAlignElement(centerHorizontally)),
                    style.iconTint,
                    composer,
                    48,
                    0
                )
                // The image box is built from size, not from sizePx, so it follows density in the
                // same way as the icon.
                val boxModifier = androidx.compose.foundation.layout.d_2.j(emptyModifier, size)
                composer.startReplaceableGroup(733328855)
                val boxPolicy = BoxMeasurePolicies.rememberBoxMeasurePolicy(Alignments.TopStart, false, composer)
                composer.startReplaceableGroup(-1323940314)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap()
                val boxContent = Layouts.materializerOf(boxModifier)
                // validApplier was computed once for the outer column, and the same result is
                // reused for each nested node, since all of them go into the same composer.
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, boxPolicy)
                RuntimeFunctions.setNodeValue(setLocals, composer, boxLocals)
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, boxContent, SkippableUpdater(composer), composer, 2058660585)
                // sizePx is truncated toward zero, so 250.9 px requests the variant for width 250.
                val image = imageData.variantForWidth(sizePx.toInt())
                composer.startReplaceableGroup(684605197)
                // With no suitable variant the box is still emitted, but it stays empty and keeps
                // its space in the layout.
                if (image != null) {
                    val imageContent = ThumbnailComposables.imageContent
                    // Only the image URL and ThumbnailComposables.imageContent are supplied; the
                    // remaining arguments are placeholders whose use is set by the trailing mask
                    // 1020.
                    RemoteImages.asyncImage(
                        image.url, null, null, null, 0.0f, null, 0, 0L, null, imageContent,
                        composer, 48, 6, 1020
                    )
                }
                ComposeHelpers.endGroups(composer, false, false, true, false)
                composer.end(false)
                // The text column has 8 horizontal padding, 4 on top and 10 at the bottom.
                val padding = 8f
                val textModifier = androidx.compose.foundation.layout.d_2.c(
                    androidx.compose.foundation.layout.a_2.m(emptyModifier, padding, 4f, padding, 10f),
                    1.0f
                )
                composer.startReplaceableGroup(-483455358)
                val textPolicy = ColumnMeasurePolicies.columnMeasurePolicy(Arrangements.Top, start, composer)
                composer.startReplaceableGroup(-1323940314)
                val textKeyHash = composer.compoundKeyHash
                val textLocals = composer.currentCompositionLocalMap()
                val textContent = Layouts.materializerOf(textModifier)
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, textPolicy)
                RuntimeFunctions.setNodeValue(setLocals, composer, textLocals)
                if (composer.inserting || composer.rememberedValue() != textKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(textKeyHash, composer, textKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, textContent, SkippableUpdater(composer), composer, 2058660585)
                composer.startReplaceableGroup(684627706)
                // A blank product name emits no text node at all. The date row still follows, so
                // layouts with and without a name differ in child count.
                if (!StringFunctions.isBlank(productName)) {
                    // dirty shr 6 and 0xe moves the productName slot (bits 7–9) into the first
                    // slot of the text call, so it can reuse the change check done above.
                    MaterialTexts.text(
                        productName, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 2, 0, null,
                        style.nameStyle, composer, dirty shr 6 and 0xe, 3072, 57342
                    )
                }
                composer.end(false)
                // The date row spreads its children with SpaceBetween across the full width.
                val rowModifier = androidx.compose.foundation.layout.d_2.c(emptyModifier, 1.0f)
                val spaceBetween = Arrangements.SpaceBetween
                composer.startReplaceableGroup(693286680)
                val rowPolicy = RowMeasurePolicies.rowMeasurePolicy(spaceBetween, Alignments.Top, composer)
                composer.startReplaceableGroup(-1323940314)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap()
                val rowContent = Layouts.materializerOf(rowModifier)
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, rowPolicy)
                RuntimeFunctions.setNodeValue(setLocals, composer, rowLocals)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, rowContent, SkippableUpdater(composer), composer, 2058660585)
                // dirty shr 9 and 0xe moves the date slot (bits 10–12) into the text call's first
                // slot.
                MaterialTexts.text(
                    date, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    style.dateStyle, composer, dirty shr 9 and 0xe, 0, 65534
                )
                // These three calls close, in order, the date row, the text column and the outer
                // column opened above.
                ComposeHelpers.endGroups(composer, false, true, false, false)
                ComposeHelpers.endGroups(composer, false, true, false, false)
                ComposeHelpers.endGroups(composer, false, true, false, false)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block gets the raw changed value so that a re-run recomputes all six
                // slots.
                scope.block = ThumbnailContentRestart(style, imageData, productName, date, size, modifier, changed)
            }
        }

        /**
         * Resolves a ThumbnailStyle from the current brand's colours and typography, makes the
         * caller's modifier clickable and tagged, and delegates to thumbnailContent. Bits of
         * defaults mark omitted arguments: 2 for modifier and 4 for size. The style is rebuilt on
         * every composition that is not skipped.
         */
        @JvmStatic
        public fun thumbnailItem(
            data: EditionThumbnailData,
            modifier: UiModifier?,
            size: Float,
            onClick: Lambda0,
            composer: SlotComposer,
            changed: Int,
            defaults: Int
        ) {
            composer.startRestartGroup(668623826)
            var dirty: Int
            // Four slots: data 1–3, modifier 4–6, size 7–9, onClick 10–12.
            if ((changed and 6) == 0) {
                dirty = (if (composer.changed(data)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            val modifierDefault = defaults and 2
            var thumbnailModifier: UiModifier?
            if (modifierDefault != 0) {
                // A defaulted modifier is marked unchanged (0x30) without asking the composer,
                // since its value is always EmptyModifier.
                dirty = dirty or 0x30
                thumbnailModifier = modifier
            } else if ((changed and 0x30) == 0) {
                thumbnailModifier = modifier
                dirty = dirty or if (composer.changed(modifier)) 32 else 16
            } else {
                thumbnailModifier = modifier
            }
            var width = size
            // When size is defaulted (defaults bit 4) the composer is never queried and the slot
            // reads unchanged (128), because the real width is computed later.
            if ((changed and 0x180) == 0) {
                val sizeBits: Int
                if ((defaults and 4) == 0 && composer.changedFloat(width)) {
                    sizeBits = 256
                } else {
                    sizeBits = 128
                }
                dirty = dirty or sizeBits
            }
            if ((changed and 0xc00) == 0) {
                // onClick is compared by instance, so a new lambda each composition defeats
                // skipping.
                dirty = dirty or if (composer.changedInstance(onClick)) 2048 else 1024
            }
            // 0x493 checks bit 0 and the unchanged bit of all four slots; 1170 means all four are
            // unchanged and bit 0 is clear.
            if ((dirty and 0x493) == 1170 && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                // The default-value region: between startDefaults and endDefaults the omitted
                // arguments are filled in.
                composer.startDefaults()
                // When bit 0 of changed is set and the defaults are still valid, the default
                // computation is skipped. Only the size slot is cleared if size was defaulted.
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    dirty = if ((defaults and 4) != 0) dirty and 0x380.inv() else dirty
                } else {
                    if (modifierDefault != 0) {
                        thumbnailModifier = EmptyModifier.INSTANCE
                    }
                    if ((defaults and 4) != 0) {
                        // A defaulted width comes from the window size local. Its slot bits
                        // (0x380) are cleared, so thumbnailContent checks the size itself instead
                        // of trusting a stale bit.
                        width = ThumbnailSizes.thumbnailWidth(composer.consume(ThumbnailSizes.LocalWindowSize) as WindowSize)
                        dirty = dirty and 0x380.inv()
                    }
                }
                composer.endDefaults()
                composer.startReplaceableGroup(1818987665)
                composer.end(false)
                // The brand picks one of three replaceable groups; each has its own key so
                // switching brands replaces the group's slots instead of reusing them.
                val brand = (composer.consume(ThemeLocals.LocalTheme) as ThemeState).brand
                val style: ThumbnailStyle
                // Brands are tested in a fixed order: EveningGroupBrand, then DailyGroupBrand,
                // then RegionalBrand. A brand matching none of them throws.
                if (brand is EveningGroupBrand) {
                    composer.startReplaceableGroup(1484966417)
                    val colors = composer.consume(ColorLocals.LocalColors) as EveningColors
                    val typography = composer.consume(TypographyLocals.LocalTypography) as EveningTypography
                    val nameStyle = BrandStyles.eveningEditionNameStyle(typography, colors)
                    val dateStyle = BrandStyles.eveningEditionDateStyle(typography, colors)
                    val iconTint = BrandColorFunctions.eveningIconTint(colors)
                    // The evening style passes 0L as backgroundColor where the other brands pass
                    // colors.background.
                    style = ThumbnailStyle(0L, iconTint, nameStyle, dateStyle)
                    composer.end(false)
                } else if (brand is DailyGroupBrand) {
                    composer.startReplaceableGroup(1485402897)
                    val colors = composer.consume(ColorLocals.LocalColors) as DailyColors
                    val typography = composer.consume(TypographyLocals.LocalTypography) as DailyTypography
                    val nameStyle = BrandStyles.dailyEditionNameStyle(typography, colors)
                    val dateStyle = BrandStyles.dailyEditionDateStyle(typography, colors)
                    val iconTint = BrandColorFunctions.dailyIconTint(colors)
                    val background = colors.background
                    style = ThumbnailStyle(background, iconTint, nameStyle, dateStyle)
                    composer.end(false)
                } else {
                    // Any brand outside the three groups throws the error built by
                    // BranchErrors.noMatch, so no thumbnail is emitted.
                    if (brand !is RegionalBrand) {
                        throw BranchErrors.noMatch(-1476119080, composer, false)
                    }
                    composer.startReplaceableGroup(1485831875)
                    val colors = composer.consume(ColorLocals.LocalColors) as RegionalColors
                    val typography = composer.consume(TypographyLocals.LocalTypography) as RegionalTypography
                    val nameStyle = BrandStyles.regionalEditionNameStyle(typography, colors)
                    val dateStyle = BrandStyles.regionalEditionDateStyle(typography, colors)
                    val iconTint = BrandColorFunctions.regionalIconTint(colors)
                    val background = colors.background
                    style = ThumbnailStyle(background, iconTint, nameStyle, dateStyle)
                    composer.end(false)
                }
                // The chain, innermost first: the caller's modifier with the style background and
                // a rectangle shape, then clickable with onClick, then the test tag. So the click
                // area includes the background.
                val shape = GraphicsFunctions.RectangleShape
                val contentModifier = TestTags.testTag(
                    ClickModifiers.clickable(
                        androidx.compose.foundation.a_2.b(thumbnailModifier, style.backgroundColor, shape),
                        0L, null, null, null, null, onClick, 511
                    ),
                    "testTag:components:paper:edition:thumbnail:content"
                )
                val title = data.title
                val date = data.date
                // dirty shl 6 and 0xe000 moves only the size slot (bits 7–9) to bits 13–15,
                // thumbnailContent's size slot. The other slots arrive as zero and are checked
                // there.
                thumbnailContent(style, data.images, title, date, width, contentModifier, composer, dirty shl 6 and 0xe000)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block stores width and thumbnailModifier after defaulting, along
                // with the original defaults bits.
                scope.block = EditionThumbnailRestart(data, thumbnailModifier, width, onClick, changed, defaults)
            }
        }

        /**
         * Renders one switch setting as a column: a row with the title and either a progress
         * spinner or a switch, an optional description, an optional read-more link, and a divider.
         * Colours and text styles come from a SwitchMenuItemStyle picked by brand. Toggling goes
         * through both the whole-row toggle modifier and the switch, each using item.checked and
         * item.onCheckedChange.
         */
        @JvmStatic
        fun menuItem(
            item: SwitchMenuItem,
            modifier: UiModifier?,
            checked: Boolean,
            composer: SlotComposer,
            changed: Int,
            defaults: Int
        ) {
            composer.startRestartGroup(-1891787095)
            var dirty: Int
            // Three slots: item 1–3, modifier 4–6, checked 7–9; defaults bit 2 marks an omitted
            // modifier.
            if ((changed and 6) == 0) {
                dirty = (if (composer.changed(item)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            val modifierDefault = defaults and 2
            var itemModifier: UiModifier?
            if (modifierDefault != 0) {
                dirty = dirty or 0x30
                itemModifier = modifier
            } else if ((changed and 0x30) == 0) {
                itemModifier = modifier
                dirty = dirty or if (composer.changed(modifier)) 32 else 16
            } else {
                itemModifier = modifier
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or if (composer.changedBoolean(checked)) 256 else 128
            }
            // 0x93 checks bit 0 and the unchanged bit of the three slots; 146 means all three are
            // unchanged.
            if ((dirty and 0x93) == 146 && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                val emptyModifier = EmptyModifier.INSTANCE
                if (modifierDefault != 0) {
                    itemModifier = emptyModifier
                }
                composer.startReplaceableGroup(1818987665)
                composer.end(false)
                val themeLocal = ThemeLocals.LocalTheme
                // The theme local is consumed twice, once for the brand and once for isDark; both
                // reads come from the same ThemeState provider.
                val brand = (composer.consume(themeLocal) as ThemeState).brand
                val isDark = (composer.consume(themeLocal) as ThemeState).isDark
                val menuStyle: SwitchMenuItemStyle
                // Brand order here is Regional, Daily, Evening, which differs from thumbnailItem;
                // any other brand throws UnsupportedBrandException.
                if (brand is RegionalBrand) {
                    composer.startReplaceableGroup(-729993060)
                    val colors = composer.consume(ColorLocals.LocalColors) as RegionalColors
                    val typography = composer.consume(TypographyLocals.LocalTypography) as RegionalTypography
                    val titleStyle = BrandStyles.regionalMenuTitleStyle(typography, colors, MenuTextLevel.Secondary)
                    val descriptionStyle = typography.menuDescription
                    val descriptionColor = colors.textSecondary
                    val linkStyle = TextAppearance.copyDefault(
                        descriptionStyle, descriptionColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
                        0, 0, 16777214
                    )
                    val dividerColor = BrandStyles.regionalDividerColor(colors)
                    // Regional in dark mode swaps in dark variants: the unchecked track and
                    // unchecked thumb get dark colours, and the checked thumb takes the border
                    // colour instead of the thumb colour.
                    val uncheckedTrack = if (isDark) colors.uncheckedTrackDark else colors.uncheckedTrack
                    val thumb = colors.thumb
                    val border = colors.border
                    val checkedThumb = if (isDark) border else thumb
                    val uncheckedThumb = if (isDark) colors.uncheckedThumbDark else thumb
                    val background = colors.background
                    val checkedTrack = colors.checkedTrack
                    menuStyle = SwitchMenuItemStyle(
                        titleStyle, descriptionStyle, descriptionColor, linkStyle, true, dividerColor, checkedTrack,
                        uncheckedTrack, border, checkedThumb, uncheckedThumb, background
                    )
                    composer.end(false)
                } else if (brand is DailyBrand) {
                    composer.startReplaceableGroup(-728964077)
                    val colors = composer.consume(ColorLocals.LocalColors) as DailyColors
                    val typography = composer.consume(TypographyLocals.LocalTypography) as DailyTypography
                    val titleStyle = BrandStyles.dailyMenuTitleStyle(typography, colors, MenuTextLevel.Secondary)
                    val descriptionStyle = typography.menuDescription
                    val descriptionColor = colors.textSecondary
                    // The link style copies the description style with the secondary text colour
                    // applied; 16777214 is the mask selecting which copyDefault arguments keep
                    // their defaults.
                    val linkStyle = TextAppearance.copyDefault(
                        descriptionStyle, descriptionColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
                        0, 0, 16777214
                    )
                    val checkedThumb = BrandColorFunctions.dailySwitchThumb(colors)
                    // Daily shares one thumb colour between checked and unchecked in light mode;
                    // dark mode changes only the unchecked thumb.
                    val uncheckedThumb = if (isDark) colors.uncheckedThumbDark else BrandColorFunctions.dailySwitchThumb(colors)
                    val checkedTrack = colors.checkedTrack
                    val uncheckedTrack = colors.uncheckedTrack
                    val dividerColor = colors.divider
                    val border = colors.border
                    val background = colors.background
                    menuStyle = SwitchMenuItemStyle(
                        titleStyle, descriptionStyle, descriptionColor, linkStyle, true, dividerColor, checkedTrack,
                        uncheckedTrack, border, checkedThumb, uncheckedThumb, background
                    )
                    composer.end(false)
                } else {
                    // The empty replaceable group keeps the group structure consistent before the
                    // exception leaves the composition.
                    if (brand !is EveningBrand) {
                        composer.startReplaceableGroup(1362021612)
                        composer.end(false)
                        val brandId = brand.id
                        throw UnsupportedBrandException(brandId)
                    }
                    composer.startReplaceableGroup(-727986616)
                    val colors = composer.consume(ColorLocals.LocalColors) as EveningColors
                    val typography = composer.consume(TypographyLocals.LocalTypography) as EveningTypography
                    val titleStyle = BrandStyles.eveningMenuTitleStyle(typography, colors, MenuTextLevel.Secondary)
                    // Evening gets an all-default link style, no description style, 0L for the
                    // description colour and every switch colour, and false where the other brands
                    // pass true.
                    val linkStyle = TextAppearance.copyDefault(
                        null, 0L, 0L, null, null, null, 0L, null, null, 0, 0L, null, null, 0, 0, 16777214
                    )
                    val dividerColor = BrandStyles.eveningDividerColor(colors)
                    menuStyle = SwitchMenuItemStyle(
                        titleStyle, null, 0L, linkStyle, false, dividerColor, 0L, 0L, 0L, 0L, 0L, 0L
                    )
                    composer.end(false)
                }
                val widthModifier = androidx.compose.foundation.layout.a_2.f(itemModifier, 1)
                // 48 is reused below as the progress indicator's dimensions.
                val minHeight = 48f
                val layoutModifier = MenuComponents.interactive(
                    composer,
                    androidx.compose.foundation.layout.d_2.c(
                        androidx.compose.foundation.layout.d_2.f(widthModifier, minHeight, 0.0f, 2),
                        1.0f
                    )
                )
                val shape = GraphicsFunctions.RectangleShape
                // The background colour comes from the brand style and is drawn as a rectangle
                // under the whole row.
                val backgroundModifier = androidx.compose.foundation.a_2.b(layoutModifier, menuStyle.backgroundColor, shape)
                composer.startReplaceableGroup(261680481)
                // itemBits equal to 4 means the item was found changed above; this rebuilds the
                // remembered lambdas that capture item.
                val itemBits = dirty and 0xe
                val itemChanged = itemBits == 4
                var semanticsValue = composer.rememberedValue()
                val emptySlot = Composers.EMPTY
                // The semantics lambda is cached and replaced only when item changes, or on first
                // composition.
                if (itemChanged || semanticsValue === emptySlot) {
                    semanticsValue = fi.selbenix.common.b_2(9, item)
                    composer.updateRememberedValue(semanticsValue)
                }
                val semanticsBlock = semanticsValue as Lambda1
                composer.end(false)
                // The second argument, true, is passed to Semantics.semantics alongside the cached
                // block.
                val semanticsModifier = Semantics.semantics(backgroundModifier, true, semanticsBlock)
                val role = SemanticsRole(2)
                val isChecked = item.checked
                val onCheckedChange = item.onCheckedChange
                // The whole row is toggleable: role SemanticsRole(2), value item.checked and
                // callback item.onCheckedChange. Tapping anywhere on it therefore calls the same
                // callback as the switch.
                val toggleModifier = ModifierFunctions.chain(
                    semanticsModifier,
                    ToggleModifierElement(isChecked, true, role, onCheckedChange, 1)
                )
                composer.startReplaceableGroup(-483455358)
                val top = Arrangements.Top
                val start = Alignments.Start
                val columnPolicy = ColumnMeasurePolicies.columnMeasurePolicy(top, start, composer)
                composer.startReplaceableGroup(-1323940314)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap()
                val factory = UiNodeSetters.Constructor
                val columnContent = Layouts.materializerOf(toggleModifier)
                val validApplier = composer.applier is NodeApplier<*>
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = UiNodeSetters.SetMeasurePolicy
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, columnPolicy)
                val setLocals = UiNodeSetters.SetCompositionLocals
                RuntimeFunctions.setNodeValue(setLocals, composer, columnLocals)
                val setKeyHash = UiNodeSetters.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, columnContent, SkippableUpdater(composer), composer, 2058660585)
                // Spacers of size 6 pad the top here and the bottom after the optional texts.
                Spacers.spacer(6, composer)
                val horizontalPadding = 16f
                // Only the title/switch row sits inside this 16-padded column; the description and
                // link below add the same 16 themselves.
                val contentModifier = androidx.compose.foundation.layout.a_2.l(emptyModifier, horizontalPadding, 0.0f, 2)
                composer.startReplaceableGroup(-483455358)
                val contentPolicy = ColumnMeasurePolicies.columnMeasurePolicy(top, start, composer)
                composer.startReplaceableGroup(-1323940314)
                val contentKeyHash = composer.compoundKeyHash
                val contentLocals = composer.currentCompositionLocalMap()
                val contentMaterialized = Layouts.materializerOf(contentModifier)
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, contentPolicy)
                RuntimeFunctions.setNodeValue(setLocals, composer, contentLocals)
                if (composer.inserting || composer.rememberedValue() != contentKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(contentKeyHash, composer, contentKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, contentMaterialized, SkippableUpdater(composer), composer, 2058660585)
                val centerVertically = Alignments.CenterVertically
                composer.startReplaceableGroup(693286680)
                val rowPolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangements.Start, centerVertically, composer)
                composer.startReplaceableGroup(-1323940314)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap()
                val rowContent = Layouts.materializerOf(emptyModifier)
                if (!validApplier) {
                    RuntimeFunctions.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeFunctions.setNodeValue(setMeasurePolicy, composer, rowPolicy)
                RuntimeFunctions.setNodeValue(setLocals, composer, rowLocals)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    ComposeHelpers.applyCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                ComposeHelpers.invokeMaterializer(0, rowContent, SkippableUpdater(composer), composer, 2058660585)
                // The title takes the remaining row width via weight 1, so the switch or spinner
                // stays at the end. clearAndSetSemantics replaces its own semantics with
                // MenuSemanticsLambda(0), leaving the row's merged semantics in charge.
                val titleModifier = Semantics.clearAndSetSemantics(
                    androidx.compose.foundation.layout.a_2.n(
                        RowScopes.weight(RowScopes.INSTANCE, emptyModifier, 1.0f),
                        0.0f, 0.0f, 4f, 0.0f, 11
                    ),
                    MenuSemanticsLambda(0)
                )
                val textAlign = TextAlignment(5)
                val titleStyle = menuStyle.titleStyle
                MaterialTexts.text(
                    item.title, titleModifier, 0L, 0L, null, null, null, 0L, null, textAlign, 0L, 0, false, 0, 0, null,
                    titleStyle, composer, 0, 0, 65020
                )
                // While loading, a circular indicator replaces the switch, so the user cannot
                // toggle through the switch itself.
                if (item.loading) {
                    composer.startReplaceableGroup(1899796664)
                    ProgressIndicators.circular(
                        androidx.compose.foundation.layout.a_2.j(
                            androidx.compose.foundation.layout.d_2.n(
                                androidx.compose.foundation.layout.d_2.d(emptyModifier, minHeight),
                                minHeight
                            ),
                            10f
                        ),
                        0L, 0.0f, 0L, 0, composer, 6, 30
                    )
                    composer.end(false)
                } else {
                    // Builds the 16-colour switch palette: enabled thumb, track and border colours
                    // come from the brand style, icon colours from colour tokens, and each
                    // disabled colour is a token at reduced alpha composited over the surface
                    // colour.
                    composer.startReplaceableGroup(1900076160)
                    composer.startReplaceableGroup(1937926421)
                    val transparent = ColorValue.Transparent
                    val outlineWidth = SwitchTokens.trackOutlineWidth
                    val checkedIcon = ColorTokens.color(11, composer)
                    val uncheckedIcon = ColorTokens.color(44, composer)
                    val disabledCheckedThumbBase = ColorValue.withAlpha(1.0f, ColorTokens.color(35, composer))
                    val colorSchemeLocal = ColorTokens.LocalColorScheme
                    // Compositing over surface gives opaque disabled colours; each one consumes
                    // the colour scheme local again.
                    val disabledCheckedThumb = GraphicsFunctions.compositeOver(
                        disabledCheckedThumbBase,
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val disabledCheckedTrack = GraphicsFunctions.compositeOver(
                        ColorValue.withAlpha(0.12f, ColorTokens.color(18, composer)),
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val disabledCheckedIcon = GraphicsFunctions.compositeOver(
                        ColorValue.withAlpha(0.38f, ColorTokens.color(18, composer)),
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val disabledUncheckedThumb = GraphicsFunctions.compositeOver(
                        ColorValue.withAlpha(0.38f, ColorTokens.color(18, composer)),
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val disabledUncheckedTrack = GraphicsFunctions.compositeOver(
                        ColorValue.withAlpha(0.12f, ColorTokens.color(44, composer)),
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val disabledUncheckedBorder = GraphicsFunctions.compositeOver(
                        ColorValue.withAlpha(0.12f, ColorTokens.color(18, composer)),
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val disabledUncheckedIcon = GraphicsFunctions.compositeOver(
                        ColorValue.withAlpha(0.38f, ColorTokens.color(44, composer)),
                        (composer.consume(colorSchemeLocal) as MaterialColors).surface
                    )
                    val uncheckedTrack = menuStyle.uncheckedTrackColor
                    val uncheckedBorder = menuStyle.uncheckedBorderColor
                    val checkedThumb = menuStyle.checkedThumbColor
                    val checkedTrack = menuStyle.checkedTrackColor
                    val uncheckedThumb = menuStyle.uncheckedThumbColor
                    // Both checked border slots, enabled and disabled, are transparent.
                    val switchColors = SwitchColorSet(
                        checkedThumb, checkedTrack, transparent, checkedIcon, uncheckedThumb, uncheckedTrack,
                        uncheckedBorder, uncheckedIcon, disabledCheckedThumb, disabledCheckedTrack, transparent,
                        disabledCheckedIcon, disabledUncheckedThumb, disabledUncheckedTrack, disabledUncheckedBorder,
                        disabledUncheckedIcon
                    )
                    composer.end(false)
                    val switchModifier = MenuComponents.interactive(composer, emptyModifier)
                    // The switch gets item.checked and item.onCheckedChange, the same pair used by
                    // the row's toggle modifier.
                    Switches.switchControl(item.checked, item.onCheckedChange, switchModifier, null, false, switchColors, null, composer, 0)
                    composer.end(false)
                }
                // These two calls close the title row and the padded inner column; everything
                // after them sits directly in the outer column.
                ComposeHelpers.endGroups(composer, false, true, false, false)
                ComposeHelpers.endGroups(composer, false, true, false, false)
                composer.startReplaceableGroup(834579723)
                // A null description emits nothing, but the replaceable group is still opened and
                // closed so the slot layout stays fixed.
                if (item.description != null) {
                    val descriptionModifier = androidx.compose.foundation.layout.a_2.n(
                        emptyModifier, horizontalPadding, 0.0f, horizontalPadding, 8f, 2
                    )
                    val descriptionStyle = menuStyle.descriptionStyle
                    MaterialTexts.text(
                        item.description, descriptionModifier, menuStyle.descriptionColor, 0L, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, descriptionStyle, composer, 48, 0, 65528
                    )
                }
                composer.end(false)
                composer.startReplaceableGroup(834592197)
                // The link appears only when item.readMore is non-null. Its click lambda
                // MenuActionLambda(3, item) is cached and rebuilt only when item changes.
                if (item.readMore != null) {
                    val readMoreText = DesignKit.stringResource(2131886925, composer)
                    val readMoreModifier = androidx.compose.foundation.layout.a_2.n(
                        TestTags.testTag(emptyModifier, "testTag:design:component:menu:switchItemReadMoreItem"),
                        horizontalPadding, 0.0f, horizontalPadding, 12f, 2
                    )
                    composer.startReplaceableGroup(576020799)
                    val readMoreChanged = itemBits == 4
                    var readMoreValue = composer.rememberedValue()
                    if (readMoreChanged || readMoreValue === emptySlot) {
                        readMoreValue = MenuActionLambda(3, item)
                        composer.updateRememberedValue(readMoreValue)
                    }
                    val onReadMore = readMoreValue as Lambda0
                    composer.end(false)
                    val linkUnderlined = menuStyle.linkUnderlined
                    MenuComponents.linkText(readMoreText, menuStyle.linkStyle, linkUnderlined, readMoreModifier, 0L, onReadMore, composer, 3072)
                }
                composer.end(false)
                Spacers.spacer(6, composer)
                composer.startReplaceableGroup(834610068)
                // The divider depends on the checked parameter, not on item.checked, which drives
                // the switch and toggle.
                if (checked) {
                    DesignKit.divider(null, ColorValue(menuStyle.dividerColor), null, false, composer, 0, 13)
                }
                ComposeHelpers.endGroups(composer, false, false, true, false)
                composer.end(false)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block keeps itemModifier after defaulting together with the original
                // changed and defaults values.
                scope.block = MenuRestartLambda(item, itemModifier, checked, changed, defaults, 2)
            }
        }

        /**
         * Body of a sheet destination inside a column scope. When a back stack entry is present,
         * it starts an effect tied to the sheet state and entry and renders the entry's content
         * through ResourceFunctions.provideOwners with the given SaveableStateHolder. With a null
         * entry it emits nothing but still registers the restart block.
         */
        @JvmStatic
        fun ColumnLayoutScope.sheetContent(
            backStackEntry: BackStackEntry?,
            sheetState: SheetState,
            saveableStateHolder: SaveableStateHolder,
            start: SheetCallback?,
            end: SheetCallback?,
            composer: SlotComposer,
            changed: Int
        ) {
            composer.startRestartGroup(-1740714725)
            if (backStackEntry != null) {
                // The start and end callbacks are wrapped with rememberUpdatedState and handed to
                // the effect as those holders, not as the raw callbacks.
                val currentStart = RuntimeFunctions.rememberUpdatedState(start, composer)
                val currentEnd = RuntimeFunctions.rememberUpdatedState(end, composer)
                // sheetState and backStackEntry are passed ahead of the SheetStateEffect block,
                // which also receives both, plus the two callback holders.
                RuntimeFunctions.launchedEffect(
                    sheetState,
                    backStackEntry,
                    SheetStateEffect(sheetState, backStackEntry, currentStart, currentEnd, null),
                    composer
                )
                // The content lambda is bound to the entry and to this column scope; 456 is the
                // flags word for provideOwners.
                ResourceFunctions.provideOwners(
                    backStackEntry,
                    saveableStateHolder,
                    ComposableLambdas.create(composer, -1540712730, ScopedContentLambda(backStackEntry, 21, this)),
                    composer,
                    456
                )
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The receiver scope is captured too, since a re-run must call the extension again
                // on the same ColumnLayoutScope.
                scope.block = MaterialRestartLambda(this, backStackEntry, sheetState, saveableStateHolder, start, end, changed, 5)
            }
        }

        /**
         * Registers a CallbackRunnable built from the future and the callback; the executor
         * decides which thread runs it once the future completes.
         */
        @JvmStatic
        public fun addListener(future: ListenableTask, callback: TaskCallback, executor: Executor) {
            future.addListener(CallbackRunnable(future, 0, callback), executor)
        }

        /**
         * Checks the first chunk header id against the two accepted values, then reads the 4-byte
         * form type that follows the header. Everything is read with peeks, which do not move
         * ExtractorInput's read position. Returns false and logs a warning for any other form
         * type.
         */
        @JvmStatic
        fun isWavFile(input: ExtractorInput): Boolean {
            // Eight bytes of scratch hold one chunk header; the same array is reused below for the
            // form type.
            val scratch = ParsableBytes(8)
            val chunkId = ChunkHeader.peek(input, scratch).id
            // "RIFF" or "RF64"
            if (chunkId != 1380533830 && chunkId != 1380333108) {
                return false
            }
            // With allowEndOfInput false, running out of input throws EOFException instead of
            // returning false.
            input.peekFully(scratch.data, 0, 4, false)
            // The peek wrote into the start of the data array, so the position is reset to 0
            // before readInt reads those four bytes.
            scratch.setPosition(0)
            val formType = scratch.readInt()
            // "WAVE"
            if (formType != 1463899717) {
                MediaLog.warn("WavHeaderReader", "Unsupported form type: " + formType)
                return false
            }
            return true
        }

        @JvmStatic
        fun getInstance(context: Context, cls: Class<*>): Any? {
            // Looks up the entry point for cls from the application context rather than the given
            // context.
            return SupportFunctions.getEntryPoint(cls, SupportFunctions.fromApplication(context.applicationContext))
        }

        /**
         * Reads the result of a future that must already be complete; an unfinished future throws
         * IllegalStateException with the future in the message. Interrupts do not abort the read.
         */
        @JvmStatic
        fun getDone(future: Future<*>): Any? {
            if (!future.isDone) {
                throw IllegalStateException(TextFormat.lenientFormat("Future was expected to be done: %s", future))
            }
            return SupportFunctions.getUninterruptibly(future)
        }

        /**
         * Maps null to the shared ABSENT instance and wraps any other value; no null-valued
         * instance is built here.
         */
        @JvmStatic
        fun optionalOf(value: Any?): OptionalValue {
            if (value == null) {
                return OptionalValue.ABSENT
            }
            return OptionalValue(value)
        }

        /**
         * True for codes 200 to 299: 204 is a success, while 199 and 300 are not.
         */
        @JvmStatic
        fun HttpStatus.isSuccess(): Boolean {
            val code = value
            return 200 <= code && code < 300
        }

        /**
         * Emits the cues active at one event, lasting until the next event starts; an event with
         * no cues emits nothing.
         */
        @JvmStatic
        fun outputCuesForEvent(subtitle: SubtitleTrack, index: Int, output: ValueConsumer) {
            val startTime = subtitle.eventTime(index)
            val cues = subtitle.cuesAt(startTime)
            if (cues.isEmpty()) {
                return
            }
            // Non-empty cues on the last event cannot get a duration, because there is no
            // following event time, so this throws. An empty last event returns before this point.
            if (index == subtitle.eventCount() - 1) {
                throw IllegalStateException()
            }
            // Example: event times 1000 and 2500 give a duration of 1500 starting at 1000.
            val duration = subtitle.eventTime(index + 1) - subtitle.eventTime(index)
            // Two events at the same time give zero duration and are dropped, as is any negative
            // gap.
            if (duration > 0L) {
                output.accept(CuesWithTiming(cues, startTime, duration))
            }
        }

        /**
         * Copies exactly length bytes from this chunk into buffer starting at its read position,
         * then consumes them. Fewer readable bytes (write position minus read position) throws
         * EOFException before anything is copied.
         */
        @JvmStatic
        fun ByteChunk.readFully(buffer: ByteBuffer, length: Int) {
            val source = memory
            val start = readPosition
            if (writePosition - start < length) {
                throw EOFException(Messages.join("Not enough bytes to read a buffer content of size ", length, '.'))
            }
            // Saving the limit lets the copy be bounded without losing the caller's original
            // limit.
            val limit = buffer.limit()
            try {
                // Narrowing the limit caps the copy at length. For example, position 10, limit 100
                // and length 20 give limit 30 during the copy.
                buffer.limit(buffer.position() + length)
                MemoryFunctions.copyTo(source, buffer, start)
            } finally {
                // The finally block restores the caller's limit even if the copy throws.
                buffer.limit(limit)
            }
            // The chunk's read position advances only after a successful copy.
            discardExact(length)
        }

        /**
         * Peeks chunk headers one after another and returns the first with the requested id. Each
         * other chunk is logged and skipped along with its header. The returned header has only
         * been peeked, so the input sits at the start of that chunk.
         */
        @JvmStatic
        fun skipToChunk(chunkId: Int, input: ExtractorInput, scratch: ParsableBytes): ChunkHeader {
            var header = ChunkHeader.peek(input, scratch)
            var id: Int
            while (true) {
                id = header.id
                if (id == chunkId) {
                    return header
                }
                Messages.warnWithValue(id, "Ignoring unknown WAV chunk: ", "WavHeaderReader")
                val size = header.size
                // The skip covers the 8 header bytes plus the payload. Example: size 5 is odd, so
                // 9 + 5 = 14 bytes are skipped, where size 6 skips 14 as well.
                var bytesToSkip = 8L + size
                // Chunks are padded to an even size
                if (size % 2L != 0L) {
                    bytesToSkip = 9L + size
                }
                // skipFully takes an int, so any skip above Int.MAX_VALUE leaves the loop and
                // throws ContainerParseException with the chunk id.
                if (bytesToSkip > 2147483647L) {
                    break
                }
                input.skipFully(bytesToSkip.toInt())
                header = ChunkHeader.peek(input, scratch)
            }
            throw ContainerParseException.malformed("Chunk is too large (~2GB+) to skip; id: " + id)
        }

        /**
         * Emits subtitle cues from options.startTimeUs onward and, if options.outputAllCues is
         * set, then the cues before it. A start time between two events is split into a partial
         * piece after the start and, for all-cues output, a leading piece before it.
         */
        @JvmStatic
        fun outputCues(subtitle: SubtitleTrack, options: OutputOptions, output: ValueConsumer) {
            val startTime = options.startTimeUs
            var index = 0
            var startIndex: Int
            // The sentinel start time means start from event 0 with no partial piece.
            if (startTime == -9223372036854775807L) {
                startIndex = 0
            } else {
                startIndex = subtitle.nextEventIndex(startTime)
                // No event after the start time: startIndex becomes eventCount, so the forward
                // pass emits nothing.
                if (startIndex == -1) {
                    startIndex = subtitle.eventCount()
                } else if (startIndex > 0 && subtitle.eventTime(startIndex - 1) == startTime) {
                    startIndex--
                }
            }
            val outputPartial: Boolean
            if (startTime != -9223372036854775807L) {
                val cues = subtitle.cuesAt(startTime)
                val nextEventTime = subtitle.eventTime(startIndex)
                if (!cues.isEmpty() && startIndex < subtitle.eventCount()) {
                    val partialStart = options.startTimeUs
                    // Example: times [0, 1000, 2000], startTime 1500 and startIndex 2. Cues at
                    // 1500 are emitted from 1500 with duration 2000 − 1500 = 500.
                    if (partialStart < nextEventTime) {
                        output.accept(CuesWithTiming(cues, partialStart, nextEventTime - partialStart))
                        outputPartial = true
                    } else {
                        outputPartial = false
                    }
                } else {
                    outputPartial = false
                }
            } else {
                outputPartial = false
            }
            var eventIndex = startIndex
            // The forward pass emits each event from startIndex through the last, each lasting
            // until the next event.
            while (eventIndex < subtitle.eventCount()) {
                outputCuesForEvent(subtitle, eventIndex, output)
                eventIndex++
            }
            if (options.outputAllCues) {
                if (outputPartial) {
                    // With a partial piece emitted, the event containing startTime is excluded
                    // from the backward pass. In the 1500 example, startIndex drops to 1, so only
                    // event 0 is emitted whole.
                    startIndex--
                }
                while (index < startIndex) {
                    outputCuesForEvent(subtitle, index, output)
                    index++
                }
                if (outputPartial) {
                    // The rest of the split event runs from its own start up to startTime. In the
                    // example that is eventTime(1) = 1000 with duration 500, so [0,1000),
                    // [1000,1500), [1500,2000) and onward are all covered.
                    output.accept(
                        CuesWithTiming(
                            subtitle.cuesAt(startTime),
                            subtitle.eventTime(startIndex),
                            startTime - subtitle.eventTime(startIndex)
                        )
                    )
                }
            }
        }
    }

    /**
     * Default is null; subclasses may override it to supply a title.
     */
    open fun getTitle(): String? {
        return null
    }

    /**
     * Default is null; subclasses may override it to supply a subtitle.
     */
    open fun getSubtitle(): String? {
        return null
    }
}
