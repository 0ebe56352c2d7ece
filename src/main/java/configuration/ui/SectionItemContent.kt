/*
 * Renders one list entry per call, chosen by kind: kind 0 draws a section row from a WidgetSection
 * list, and any other kind draws a chip from a ChipItem list. Each constructor fixes kind and
 * stores selected, onSelect and state with kind-specific types that invoke casts back, so an
 * instance must only run the branch its constructor chose. Both branches read items[index], derive
 * a change mask, and build a click action that is stored through the composer and rebuilt only
 * when its inputs change. Sections are matched against selected; chips are matched against the
 * index held in the int state.
 */
package configuration.ui

import actions.ItemClickAction
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import chips.ChipClickAction
import chips.ChipItem
import chips.ChipStyle
import content.ItemContentLambda
import divider.Dividers
import app.brand.InkIcons
import image.VectorIcons
import kotlin.jvm.internal.Lambda
import feed.model.WidgetSection
import modifiers.ClickModifiers
import outline.Outlines
import ui.ModifierFactory

class SectionItemContent : Lambda<Any?>, (Any?, Any?, Any?, Any?) -> Any? {
    val kind: Int
    val items: List<*>
    /**
     * Holds the selected WidgetSection for kind 0 and the ChipStyle for kind 1.
     */
    val selected: Any?
    val onSelect: Function1<*, *>
    /**
     * Holds the SectionItemStyle for kind 0 and the selected-index int state for kind 1.
     */
    val state: Any?

    constructor(
        items: List<*>,
        selected: WidgetSection,
        onSelect: SelectSectionAction,
        state: SectionItemStyle
    ) : super(4) {
        this.kind = 0
        this.items = items
        this.selected = selected
        this.onSelect = onSelect
        this.state = state
    }

    constructor(
        items: List<*>,
        selected: ChipStyle,
        state: ParcelableSnapshotMutableIntState,
        onSelect: Function1<*, *>
    ) : super(4) {
        this.kind = 1
        this.items = items
        this.selected = selected
        this.state = state
        this.onSelect = onSelect
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? = when (kind) {
        0 -> {
            val item = p1 as androidx.compose.foundation.lazy.a_2
            val index = (p2 as Number).toInt()
            val composer = p3 as V.q_2
            val mask = (p4 as Number).toInt()
            // When the caller passed no 0xe bits, they are derived: 4 if composer.g(item) is true,
            // otherwise 2. The 0x70 bits for index follow the same pattern, using 32 and 16.
            var changed = if ((mask and 0xe) == 0) {
                mask or (if (!composer.g(item)) 2 else 4)
            } else {
                mask
            }
            if ((mask and 0x70) == 0) {
                changed = changed or (if (composer.e(index)) 32 else 16)
            }
            // Skipping needs (changed and 0x2db) to equal 146, so bit 0x80 must come from the
            // caller. Mask 0x80 with g and e false gives 0x80|2|16 = 146. Mask 0 gives 18, so that
            // row always renders.
            if ((changed and 0x2db) == 146 && composer.B()) {
                composer.P()
            } else {
                val section = items[index] as WidgetSection
                composer.W(622141206)
                // Equality, not identity, decides selection, so an equal section from a reloaded
                // list still counts as selected.
                val isSelected = section == selected as WidgetSection
                composer.W(2098279954)
                val modifier = h0.i_2.a
                // The first row has no Divider; each later row gets one, built with 16f as the
                // first padding value.
                if (index > 0) {
                    val paddingModifier = androidx.compose.foundation.layout.a_2.n(modifier, 16f, 0.0f, 0.0f, 0.0f, 14)
                    Dividers.Divider(paddingModifier, null, false, composer, 390, 2)
                }
                composer.t(false)
                val enabledModifier = androidx.compose.foundation.layout.a_2.f(ModifierFactory.build(composer, modifier), 1f)
                composer.W(2098291627)
                // Kotlin's or on Booleans evaluates both sides, so g and i are both called on
                // every pass. A new ItemClickAction is built only when either reports true or K()
                // returns V.m.a; otherwise the stored action is reused.
                val changedKey = composer.g(onSelect) or composer.i(section)
                var clickAction = composer.K()
                if (changedKey || clickAction === V.m.a) {
                    clickAction = ItemClickAction(onSelect as SelectSectionAction, 1, section)
                    composer.i0(clickAction)
                }
                val onClick = clickAction as () -> Any?
                composer.t(false)
                val clickable = ClickModifiers.clickableItem(enabledModifier, 0L, null, null, null, null, onClick, 511)
                val paddedModifier = androidx.compose.foundation.layout.a_2.j(clickable, 16f)
                val alignment = h0.a_2.k
                // Row holding the section title and, when selected, its icon
                composer.W(693286680)
                val rowPolicy = D.g0_2.a(D.l_2.a, alignment, composer)
                composer.W(-1323940314)
                val compositeKeyHash = composer.P
                val localMap = composer.p()
                val factory = C0.i_2.b
                val materializer = A0.a0_2.i(paddedModifier)
                if (composer.a !is V.e_2) {
                    V.r_2.L()
                    throw NullPointerException()
                }
                composer.Z()
                if (composer.O) {
                    composer.o(factory)
                } else {
                    composer.l0()
                }
                V.r_2.Z(C0.i_2.e, composer, rowPolicy)
                V.r_2.Z(C0.i_2.d, composer, localMap)
                val setCompositeKeyHash = C0.i_2.f
                if (composer.O || composer.K() != compositeKeyHash) {
                    Outlines.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                Outlines.invokeMaterializer(0, materializer, V.u0_2(composer), composer, 2058660585)
                val titleModifier = D.h0_2.a(D.h0_2.a, modifier, 1.0f)
                val title = section.title
                val style = state as SectionItemStyle
                S.v3_2.b(
                    title, titleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    style.textStyle, composer, 0, 0, 65532
                )
                composer.W(1361736291)
                // Only the row whose section equals selected shows InkIcons.selectedMark.
                if (isSelected) {
                    val fillMaxSize = androidx.compose.foundation.layout.d_2.b
                    VectorIcons.icon(InkIcons.selectedMark, fillMaxSize, style.textStyle.b(), null, composer, 48, 8)
                }
                Outlines.endGroups(composer, false, false, true, false)
                composer.t(false)
                composer.t(false)
            }
            Unit
        }
        else -> {
            val itemScope = p1 as F.n
            val index = (p2 as Number).toInt()
            val composer = p3 as V.q_2
            val mask = (p4 as Number).toInt()
            var changed = if ((mask and 0xe) == 0) {
                mask or (if (composer.g(itemScope)) 4 else 2)
            } else {
                mask
            }
            if ((mask and 0x70) == 0) {
                changed = changed or (if (composer.e(index)) 32 else 16)
            }
            if ((changed and 0x2db) == 146 && composer.B()) {
                composer.P()
            } else {
                val chip = items[index] as ChipItem
                composer.W(1922885006)
                val listState = state as ParcelableSnapshotMutableIntState
                // Every invocation of this instance reads the same int state, so at most one index
                // counts as current at a time.
                val isCurrentItem = index == listState.intValue
                val enabled = chip.enabled
                S.m0_2.a
                val chipStyle = selected as ChipStyle
                val containerColor = chipStyle.containerColor
                val selectedIconColor = chipStyle.selectedIconColor
                val colors = S.m0_2.a(
                    containerColor, chipStyle.labelColor, 0L, chipStyle.selectedContainerColor,
                    chipStyle.selectedLabelColor, chipStyle.iconColor, selectedIconColor, composer, 3428
                )
                val defaultBorderWidth = 1f
                var disabledBorderColor = chipStyle.disabledBorderColor
                val borderEnabled = chip.enabled
                var borderColor = chipStyle.borderColor
                var selectedBorderColor = chipStyle.selectedBorderColor
                composer.W(-1138342447)
                // Inlined default-argument checks against a fixed mask of 0x20
                if ((4 and 0x20) != 0) {
                    borderColor = S.U_2.e(T.k_2.l, composer)
                }
                if ((0x20 and 8) != 0) {
                    selectedBorderColor = n0.t_2.k
                }
                if ((0x10 and 0x20) != 0) {
                    disabledBorderColor = n0.t_2.b(0.12f, S.U_2.e(T.k_2.j, composer))
                }
                val disabledSelectedBorderColor = n0.t_2.k
                // Both width tests also give 0, so borderWidth and selectedBorderWidth are always
                // 1f.
                val borderWidth = if ((0x20 and 0x40) != 0) T.k_2.h else defaultBorderWidth
                val selectedBorderWidth = if ((0x20 and 0x80) != 0) T.k_2.f else defaultBorderWidth
                // Resulting color: enabled and current uses selectedBorderColor; enabled and not
                // current keeps borderColor; disabled and current uses n0.t_2.k; disabled and not
                // current uses disabledBorderColor.
                if (borderEnabled) {
                    if (isCurrentItem) {
                        borderColor = selectedBorderColor
                    }
                } else {
                    borderColor = if (isCurrentItem) disabledSelectedBorderColor else disabledBorderColor
                }
                val border = la.i_2.a(if (!isCurrentItem) borderWidth else selectedBorderWidth, borderColor)
                composer.t(false)
                val shape = n0.I_2.a
                val row = ModifierFactory.build(composer, h0.i_2.a)
                composer.W(616284027)
                // Trace of the index term: changed bits 0x20 give (0x20 and 0x30) = 32, so it is
                // true. Bits 0x10 give 0x20 after xor, which is not above 32, so it is false. Only
                // when the xor exceeds 32, as for bits 0 or 0x40, is composer.e(index) consulted.
                val clickKey = composer.g(listState) or
                    ((((changed and 0x70) xor 0x30) > 32 && composer.e(index)) || (changed and 0x30) == 32) or
                    composer.g(onSelect) or composer.g(chip)
                var lambdaResult = composer.K()
                if (clickKey || lambdaResult === V.m.a) {
                    // The action captures index, onSelect, chip and listState, and clickKey covers
                    // a change to each of them.
                    lambdaResult = ChipClickAction(index, onSelect, chip, listState)
                    composer.i0(lambdaResult)
                }
                val onClick = lambdaResult as () -> Any?
                composer.t(false)
                // The label lambda is built on every pass from chip and chipStyle, under the fixed
                // key 37276492.
                val label = d0.g_2.b(composer, 37276492, ItemContentLambda(chip, 13, chipStyle))
                S.Q_2.a(
                    isCurrentItem, onClick, label, row, enabled, null, null, shape, colors, null, border, null,
                    composer, 12583296, 0
                )
                composer.t(false)
            }
            Unit
        }
    }
}
