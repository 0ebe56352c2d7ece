/*
 * Holds the arguments of one of four composable calls and makes that call again when invoked with
 * a composer. Each constructor fixes kind and packs its arguments into the shared first, second
 * and two int slots. The layout differs per kind, so invoke must unpack the slots in exactly the
 * order the matching constructor stored them. The changed-flags int gets its lowest bit set before
 * it passes through V.r_2.b0, and where the target takes a defaults int, that value is forwarded
 * unchanged.
 */
package app.design.teaser

import feed.model.DebugItem
import app.list.ItemLists
import app.preview.PreviewComposables
import app.section.SectionLayouts

/**
 * Recompose callback shared by several composables; [kind] selects which one is called again
 * with the captured arguments.
 */
internal class ContentLambda : Function2<V.q_2, Int, Unit> {

    /**
     * Selects the branch in invoke: the constructors set 0, 1, 2 or 3, and the else branch handles
     * 3.
     */
    private val kind: Int
    private val primaryInt: Int
    private val first: Any?
    private val second: Any?
    private val secondaryInt: Int

    /**
     * Kind 1 puts count in primaryInt and changed in secondaryInt, which is the reverse of kinds 0
     * and 3.
     */
    constructor(count: Int, items: kg.d_2<*>?, itemRenderer: d0.b_2?, changed: Int) {
        kind = 1
        primaryInt = count
        first = items
        second = itemRenderer
        secondaryInt = changed
    }

    constructor(modifier: h0.l_2?, content: Function2<V.q_2, Int, Unit>?, changed: Int, defaults: Int) {
        kind = 0
        first = modifier
        second = content
        primaryInt = changed
        secondaryInt = defaults
    }

    /**
     * Kind 3 stores item in second and modifier in first, which swaps them relative to the
     * parameter order; invoke swaps them back.
     */
    constructor(item: DebugItem?, modifier: h0.l_2?, changed: Int, defaults: Int) {
        kind = 3
        second = item
        first = modifier
        primaryInt = changed
        secondaryInt = defaults
    }

    /**
     * Kind 2 keeps the nullable width in first and the plain int value in primaryInt, so changed
     * ends up in secondaryInt.
     */
    constructor(width: Float?, value: Int, content: d0.b_2?, changed: Int) {
        kind = 2
        first = width
        primaryInt = value
        second = content
        secondaryInt = changed
    }

    override fun invoke(composer: V.q_2, flags: Int) {
        when (kind) {
            0 -> {
                TeaserComposables.MeCenter(
                    first as h0.l_2?,
                    second as Function2<V.q_2, Int, Unit>?,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }

            1 -> {
                // The items and itemRenderer slots are cast to non-null types here, so they must
                // have been non-null when captured.
                ItemLists.IndexedItems(
                    primaryInt,
                    first as kg.d_2<*>,
                    second as d0.b_2,
                    composer,
                    V.r_2.b0(secondaryInt or 1),
                )
            }

            2 -> {
                SectionLayouts.SizedSection(
                    first as Float?,
                    primaryInt,
                    second as d0.b_2,
                    composer,
                    V.r_2.b0(secondaryInt or 1),
                )
            }

            else -> {
                // The item is cast to non-null, so a kind-3 instance needs a non-null item.
                PreviewComposables.ShowJvmDebugItem(
                    second as DebugItem,
                    first as h0.l_2?,
                    composer,
                    V.r_2.b0(primaryInt or 1),
                    secondaryInt,
                )
            }
        }
    }
}
